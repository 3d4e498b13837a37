/*
 * Holds where a video preview comes from, plus a selection flag and click listener; preview
 * resolves a Uri and passes this config to the media service.
 */
package tv.focal.base.modules.album;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;

public class PreviewConfig {

  private String url;
  private String path;
  private Uri uri;
  private boolean enableSelect;
  private View.OnClickListener listener;

  public PreviewConfig setUrl(String url) {
    this.url = url;
    return this;
  }

  public PreviewConfig setPath(String path) {
    this.path = path;
    return this;
  }

  public PreviewConfig setUri(Uri uri) {
    this.uri = uri;
    return this;
  }

  public PreviewConfig setEnableSelect(boolean enableSelect, @Nullable View.OnClickListener listener) {
    this.enableSelect = enableSelect;
    this.listener = listener;
    return this;
  }

  public String getUrl() {
    return url;
  }

  public String getPath() {
    return path;
  }

  public Uri getUri() {
    return uri;
  }

  public boolean isEnableSelect() {
    return enableSelect;
  }

  public View.OnClickListener getListener() {
    return listener;
  }

  public void preview(Context context) {
    // A Uri set with setUri is used as is and skips parsing.
    if (uri == null) {
      // url takes precedence over path when both are set
      if (path != null) uri = Uri.parse(path);
      if (url != null) uri = Uri.parse(url);
    }

    if (uri == null) throw new IllegalArgumentException("请指定要预览的资源的路径");

    // uri keeps the parsed value, so setUrl or setPath after a first preview does not change what
    // a later preview shows.
    MediaModule.getService().previewVideo(context, uri, this);
  }
}
