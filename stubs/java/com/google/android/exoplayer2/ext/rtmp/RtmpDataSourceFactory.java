// Stand-in for ExoPlayer's RTMP extension factory (com.google.android.exoplayer2.ext.rtmp; not
// served): RTMP can't be had here, so an rtmp://HOST:PORT/PATH link is read as http://HOST:PORT/PATH
// with ExoPlayer's DefaultHttpDataSource; the catalog stand-in serves there the stream an RTMP
// server would (a link to any other host fails to open and ends in the player's error path).
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new ResolvingDataSource.Factory(new DefaultHttpDataSource.Factory(),
                spec -> spec.withUri(spec.uri.buildUpon().scheme("http").build())).createDataSource();
    }
}
