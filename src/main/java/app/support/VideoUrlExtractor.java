/*
 * Resolves a video link to stream URLs through chained synchronous OkHttp calls. getStreamUrls
 * first reduces a link to an 11-character ID, fetches the info URL for that ID and posts the reply
 * with the ID to the endpoint, which answers with a JSON array of URLs. If that array is empty, it
 * fetches the watch page and posts it to the same endpoint with a "webpage" field. On a failed
 * status or an exception before any URLs are filled in, an empty array is returned. The calls
 * block, so the caller must be off the main thread.
 */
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

public class VideoUrlExtractor {

    private OkHttpClient client = HttpClientProvider.getClient();
    private String videoId;
    /**
     * Rebuilt for each POST to the endpoint and kept in the field, so it holds the last request
     * body sent.
     */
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
                if (matcher.find()) videoId = matcher.group();
            }
        }
        if (videoId.contains("?&/<%=")) { // if id contains invalid characters then video id is invalid.
            System.out.println("invalid character in video id");
            return new String[0];
        }
        // The ID goes into the query string as it is, with no URL encoding.
        String infoUrl = "https://youtube.com/get_video_info?video_id=" + videoId;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(infoUrl);
        Request request = requestBuilder.build();

        // An exception anywhere below, including a body that is not a JSON array, is printed, and
        // the method then returns urls as it stands.
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                response.close();

                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("cuerpo", body);
                formBuilder.add("vid", videoId);
                requestBody = formBuilder.build();
                Request.Builder endpointRequestBuilder = new Request.Builder();
                endpointRequestBuilder.url(endpoint);
                endpointRequestBuilder.post(requestBody);
                Request endpointRequest = endpointRequestBuilder.build();
                Response endpointResponse = client.newCall(endpointRequest).execute();

                if (endpointResponse.isSuccessful()) {
                    String endpointBody = endpointResponse.body().string();
                    endpointResponse.close();
                    JSONArray urlArray = new JSONArray(endpointBody);
                    // A non-empty array from the endpoint is the result. An empty one triggers the
                    // watch-page fallback, whose array is returned even if it is empty too.
                    if (urlArray.length() > 0) {
                        urls = new String[urlArray.length()];
                        for (int i = 0; i < urlArray.length(); i++) {
                            urls[i] = urlArray.getString(i);
                        }
                    } else {
                        Request.Builder pageReqBuilder = new Request.Builder();
                        pageReqBuilder.url("https://www.youtube.com/watch?v=" + videoId + "&gl=US&hl=en&has_verified=1&bpctr=9999999999");
                        Request pageRequest = pageReqBuilder.build();
                        Response pageResponse = client.newCall(pageRequest).execute();
                        if (pageResponse.isSuccessful()) {
                            String pageBody = pageResponse.body().string();
                            pageResponse.close();
                            FormBody.Builder pageFormBuilder = new FormBody.Builder();
                            pageFormBuilder.add("get_video_info", pageBody);
                            pageFormBuilder.add("vid", videoId);
                            // Unlike the first POST, the page HTML is sent under "get_video_info",
                            // with an extra "webpage" field set to "1".
                            pageFormBuilder.add("webpage", "1");
                            requestBody = pageFormBuilder.build();
                            Request.Builder pageEndpointRequestBuilder = new Request.Builder();
                            pageEndpointRequestBuilder.url(endpoint);
                            pageEndpointRequestBuilder.post(requestBody);
                            Request pageEndpointRequest = pageEndpointRequestBuilder.build();
                            Response pageEndpointResponse = client.newCall(pageEndpointRequest).execute();
                            if (pageEndpointResponse.isSuccessful()) {
                                String resBody = pageEndpointResponse.body().string();
                                pageEndpointResponse.close();
                                JSONArray arrayRes = new JSONArray(resBody);

                                urls = new String[arrayRes.length()];
                                for (int i = 0; i < arrayRes.length(); i++) {
                                    urls[i] = arrayRes.getString(i);
                                }
                            }
                            // These closes also cover the paths where the status was not
                            // successful and the body was never read.
                            pageEndpointResponse.close();
                        }
                        pageResponse.close();
                    }
                }
                endpointResponse.close();
            }
            response.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return urls;
    }
}
