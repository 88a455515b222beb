// Stand-in for the vcinema helper cn.vcinema.cinema.https.HttpRequestAsyncTask, which asks the
// vcinema DRM token service for a play token. That service is a licence server and does not exist
// here: every request is answered with a refusal ({"result":"","valid":false}).
package cn.vcinema.cinema.https;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.util.List;

public class HttpRequestAsyncTask {

    public interface OnCompleteListener<T> {
        void onComplete(T result);
    }

    private final List<? extends NameValuePair> params;
    private OnCompleteListener<String> listener;

    public HttpRequestAsyncTask(List<? extends NameValuePair> params) {
        this.params = params;
    }

    public void setOnCompleteListener(OnCompleteListener<String> listener) {
        this.listener = listener;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete("{\"result\":\"\",\"valid\":false}");
                }
            }
        });
    }
}
