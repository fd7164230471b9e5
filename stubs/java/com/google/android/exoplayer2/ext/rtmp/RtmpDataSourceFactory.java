// Stand-in for ExoPlayer's RTMP extension factory (com.google.android.exoplayer2.ext.rtmp; not
// served): a plain DataSource.Factory that hands on to ExoPlayer's DefaultHttpDataSource, so the
// RTMP branch of PlaybackFragment.buildMediaSource runs (an rtmp:// stream then fails to open and
// ends in the player's error path).
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource.Factory().createDataSource();
    }
}
