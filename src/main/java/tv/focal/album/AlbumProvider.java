/*
 * Album module entry point registered under /album/provider; its init method does no work.
 */
package tv.focal.album;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.modules.album.IAlbumProvider;

/**
 * 图片模块，初始化
 */
@Route(path = "/album/provider")
public class AlbumProvider implements IAlbumProvider{
    @Override
    public void init(Context context) {

    }
}
