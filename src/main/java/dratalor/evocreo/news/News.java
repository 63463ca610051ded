package dratalor.evocreo.news;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.net.HttpURLConnection;

/**
 * One entry of the news feed. Its picture is downloaded when the entry is read and turned into a
 * texture on the render thread; the entry counts as loaded once that has happened.
 */
public class News implements Net.HttpResponseListener {
    private static final String TAG = "News";
    private final String mId;
    private Texture mTexture;

    public News(String pId, String pImageUrl) {
        mId = pId;
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(pImageUrl);
        Gdx.net.sendHttpRequest(request, this);
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse pResponse) {
        if (pResponse.getStatus().getStatusCode() != HttpURLConnection.HTTP_OK) {
            return;
        }
        final byte[] bytes = pResponse.getResult();
        Gdx.app.postRunnable(() -> {
            try {
                Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                mTexture = new Texture(pixmap);
                pixmap.dispose();
            } catch (Exception e) {
                Gdx.app.error(TAG, "picture of " + mId + " unreadable", e);
            }
        });
    }

    @Override
    public void failed(Throwable pThrowable) {
        Gdx.app.error(TAG, "picture of " + mId + " not loaded", pThrowable);
    }

    @Override
    public void cancelled() {
    }

    public boolean didSucceed() {
        return mTexture != null;
    }

    public Image getImage() {
        return new Image(mTexture);
    }
}
