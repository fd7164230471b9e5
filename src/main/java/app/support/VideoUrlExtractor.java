package app.support;

import com.example.android.tvleanback.utils.glide.HttpClientProvider;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Resolves a video link to stream URLs using a remote endpoint, with a fallback based on the watch
 * page.
 */
public class VideoUrlExtractor {

    private OkHttpClient client = HttpClientProvider.getClient();
    private String videoId;
    private RequestBody requestBody;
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
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(infoUrl);
        Request request = requestBuilder.build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                response.close();

                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("cuerpo", body);
                formBuilder.add("vid", videoId);
                requestBody = formBuilder.build();
                Request.Builder requestBuilder2 = new Request.Builder();
                requestBuilder2.url(endpoint);
                requestBuilder2.post(requestBody);
                Request request2 = requestBuilder2.build();
                Response response2 = client.newCall(request2).execute();

                if (response2.isSuccessful()) {
                    String body2 = response2.body().string();
                    response2.close();
                    JSONArray urlArray = new JSONArray(body2);
                    // An empty array from the first endpoint call triggers the fallback: the watch
                    // page is fetched and posted with webpage=1.
                    if (urlArray.length() > 0) {
                        urls = new String[urlArray.length()];
                        for (int i = 0; i < urlArray.length(); i++) {
                            urls[i] = urlArray.getString(i);
                        }
                    } else {
                        Request.Builder pageReqBuilder = new Request.Builder();
                        // These query parameters request the English/US page. bpctr is passed
                        // along as a fixed value.
                        pageReqBuilder.url("https://www.youtube.com/watch?v=" + videoId + "&gl=US&hl=en&has_verified=1&bpctr=9999999999");
                        Request request3 = pageReqBuilder.build();
                        Response response3 = client.newCall(request3).execute();
                        if (response3.isSuccessful()) {
                            String pageBody = response3.body().string();
                            response3.close();
                            FormBody.Builder formBuild3 = new FormBody.Builder();
                            formBuild3.add("get_video_info", pageBody);
                            formBuild3.add("vid", videoId);
                            formBuild3.add("webpage", "1");
                            requestBody = formBuild3.build();
                            Request.Builder reqBuild4 = new Request.Builder();
                            reqBuild4.url(endpoint);
                            reqBuild4.post(requestBody);
                            Request req4 = reqBuild4.build();
                            Response res4 = client.newCall(req4).execute();
                            if (res4.isSuccessful()) {
                                String resBody = res4.body().string();
                                res4.close();
                                JSONArray arrayRes = new JSONArray(resBody);

                                urls = new String[arrayRes.length()];
                                for (int i = 0; i < arrayRes.length(); i++) {
                                    urls[i] = arrayRes.getString(i);
                                }
                            }
                            res4.close();
                        }
                        response3.close();
                    }
                }
                response2.close();
            }
            response.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns an empty array on any failure or non-success status.
        return urls;
    }
}
