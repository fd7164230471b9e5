package app.support;

import com.example.android.tvleanback.utils.glide.HttpClientProvider;

import g.a0;
import g.b0;
import g.q;
import g.w;
import g.z;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Resolves a video link to stream URLs using a remote endpoint, with a fallback based on the watch
 * page.
 */
public class VideoUrlExtractor {

    private w client = HttpClientProvider.getClient();
    private String videoId;
    private a0 requestBody;
    private String endpoint;

    public VideoUrlExtractor(String videoId, String endpoint) {
        this.endpoint = endpoint;
        this.videoId = videoId;
    }

    public String[] getStreamUrls() {
        String[] urls = new String[0];
        if (videoId.contains("youtu") || videoId.contains("\"?&/<%=")) {// if user has provided full youtube link then extract video Id
            Pattern[] regex = new Pattern[]{
                    Pattern.compile("(?:v|embed|watch\\?v)(?:=|/)([^\"&?/=%]{11})"),
                    Pattern.compile("(?:=|/)([^\"&?/=%]{11})"),
                    Pattern.compile("([^\"&?/=%]{11})")
            };
            for (int i = 0; i < regex.length; i++) {
                Matcher matcher = regex[i].matcher(videoId);
                // Every regex that matches overwrites videoId, so the last match wins. That is the
                // bare 11-character pattern, which takes the first 11-character run.
                if (matcher.find()) videoId = matcher.group();
            }
        }
        // Only the exact substring "?&/<%=" is rejected here, not each of those characters
        // separately.
        if (videoId.contains("?&/<%=")) { // if id contains invalid characters then video id is invalid.
            System.out.println("invalid character in video id");
            return new String[0];
        }
        String infoUrl = "https://youtube.com/get_video_info?video_id=" + videoId;
        z.a_2 requestBuilder = new z.a_2();
        requestBuilder.i(infoUrl);
        z request = requestBuilder.b();

        try {
            b0 response = client.a(request).z();
            if (response.j0()) {
                String body = response.v().j0();
                response.close();

                q.a_2 formBuilder = new q.a_2();
                formBuilder.a("cuerpo", body);
                formBuilder.a("vid", videoId);
                requestBody = formBuilder.b();
                z.a_2 requestBuilder2 = new z.a_2();
                requestBuilder2.i(endpoint);
                requestBuilder2.g(requestBody);
                z request2 = requestBuilder2.b();
                b0 response2 = client.a(request2).z();

                if (response2.j0()) {
                    String body2 = response2.v().j0();
                    response2.close();
                    JSONArray a = new JSONArray(body2);
                    // An empty array from the first endpoint call triggers the fallback: the watch
                    // page is fetched and posted with webpage=1.
                    if (a.length() > 0) {
                        urls = new String[a.length()];
                        for (int i = 0; i < a.length(); i++) {
                            urls[i] = a.getString(i);
                        }
                    } else {
                        z.a_2 pageReqBuilder = new z.a_2();
                        // These query parameters request the English/US page. bpctr is passed
                        // along as a fixed value.
                        pageReqBuilder.i("https://www.youtube.com/watch?v=" + videoId + "&gl=US&hl=en&has_verified=1&bpctr=9999999999");
                        z request3 = pageReqBuilder.b();
                        b0 response3 = client.a(request3).z();
                        if (response3.j0()) {
                            String pageBody = response3.v().j0();
                            response3.close();
                            q.a_2 formBuild3 = new q.a_2();
                            formBuild3.a("get_video_info", pageBody);
                            formBuild3.a("vid", videoId);
                            formBuild3.a("webpage", "1");
                            requestBody = formBuild3.b();
                            z.a_2 reqBuild4 = new z.a_2();
                            reqBuild4.i(endpoint);
                            reqBuild4.g(requestBody);
                            z req4 = reqBuild4.b();
                            b0 res4 = client.a(req4).z();
                            if (res4.j0()) {
                                String resBody = res4.v().j0();
                                res4.close();
                                JSONArray arrayRes = new JSONArray(resBody);

                                urls = new String[arrayRes.length()];
                                for (int i = 0; i < arrayRes.length(); i++) {
                                    urls[i] = arrayRes.getString(i);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns an empty array on any failure or non-success status.
        return urls;
    }
}
