// Stand-in for the YunOS TV SDK enum com.yunos.tv.media.data.MediaType: where the media comes from.
package com.yunos.tv.media.data;

public enum MediaType {
    FROM_TAOTV, FROM_YOUKU, FROM_SOHU, FROM_QIYI
}
