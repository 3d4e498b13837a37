/*
 * Fluent description of one upload, built with newRequest() and chained setters. It carries the
 * source as a path and Uri, a resource type, and free-form extras. It also holds an
 * IUploadCallback that an upload service can look up from the request itself.
 */
package tv.focal.base.modules.upload;

import android.net.Uri;
import android.os.Bundle;

public class UploadRequest {
    /**
     * path and uri can drift apart; see the rules on setPath and setUri.
     */
    private String path;
    private Uri uri;
    private String id;
    private int resourceType;

    /**
     * Untyped attachment that the caller can use to carry any object alongside the request.
     */
    public Object objExtra;

    /**
     * Created eagerly, so extras can be filled without a null check unless some code reassigns the
     * public field.
     */
    public Bundle extras = new Bundle();

    private IUploadCallback callback;

    public static UploadRequest newRequest(){
        return new UploadRequest();
    }

    public int getResourceType() {
        return resourceType;
    }

    public UploadRequest setResourceType(int resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    /**
     * Also parses the string into uri, which overwrites any earlier setUri. For example, setUri(a)
     * followed by setPath("x") leaves uri as the parsed "x". To keep a specific Uri, call setUri
     * after setPath.
     */
    public UploadRequest setPath(String path) {
        this.path = path;
        this.uri = Uri.parse(path);
        return this;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Replaces only uri, so getPath keeps returning the last path string even though it no longer
     * matches.
     */
    public UploadRequest setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public IUploadCallback getCallback() {
        return callback;
    }

    /**
     * Returns void, unlike the other setters, so it must be called as a separate statement after a
     * chain.
     */
    public void setCallback(IUploadCallback callback) {
        this.callback = callback;
    }

    /**
     * No method in this class assigns id, so it stays at its default unless set elsewhere.
     */
    public String getId() {
        return id;
    }

}
