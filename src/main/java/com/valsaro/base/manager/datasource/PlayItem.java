package com.valsaro.base.manager.datasource;

import com.valsaro.base.api.RequestParam;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.utils.AppContext;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One video of a play list. A play item knows how to fetch its play addresses
 * (runnableGetCurrent, run on a worker thread) and turns them into a {@link PlayInfo}.
 */
public abstract class PlayItem {

    /** Index of the item in the list it is played from. */
    public int index;
    /** Start position in seconds; cleared once used. */
    public int startPosition;
    public String title;

    protected long vid;
    protected long sid;
    protected long cid;
    protected String catecode;
    protected String channeled;
    protected int duration;

    public abstract PlayInfo createPlayInfo();

    public abstract SohuPlayitemBuilder toBuilder();

    public abstract void runnableGetCurrent(BizzListener listener) throws Exception;

    public abstract boolean runnableGetNearBy(boolean isPrev, BizzListener listener) throws Exception;

    /**
     * Album pages are not available for these items; null means nothing was loaded.
     */
    public PlayList<PlayItem> runnableGetAlbumList(int page, int pageSize, BizzListener listener) throws Exception {
        return null;
    }

    public long getVid() {
        return vid;
    }

    public long getSid() {
        return sid;
    }

    public long getCid() {
        return cid;
    }

    public String getCatecode() {
        return catecode;
    }

    public String getChanneled() {
        return channeled;
    }

    public void setChanneled(String channeled) {
        this.channeled = channeled;
    }

    public int getDuration() {
        return duration;
    }

    public abstract String getUri();

    public boolean hasAlbum() {
        return false;
    }

    public boolean hasNextWithinAlbum() {
        return false;
    }

    public boolean hasPreviousWithinAlbum() {
        return false;
    }

    public boolean canDownload() {
        return false;
    }

    /**
     * Whether the play addresses must be fetched again at this position; these addresses do not
     * expire.
     */
    public boolean isExpired(int currentPosition) {
        return false;
    }

    public String debug() {
        return getClass().getSimpleName() + "[vid=" + vid + ", title=" + title + ", index=" + index + "]";
    }

    @Override
    public String toString() {
        return debug();
    }

    /**
     * An item played from addresses it holds: the generic uri and one address per definition.
     */
    public static class URIPlayItem extends PlayItem {

        protected String uri;
        protected String originalUrl;
        protected String superUrl;
        protected String fluencyUrl;
        protected String highUrl;
        protected String bluerayUrl;
        protected String fourkUrl;
        protected String originalUrl265;
        protected String superUrl265;
        protected String fluencyUrl265;
        protected String highUrl265;
        protected String bluerayUrl265;
        protected String fourkUrl265;
        protected String poster;
        protected String summary;
        protected String reserved;
        protected String tvid;

        @Override
        public PlayInfo createPlayInfo() {
            PlayInfo info = PlayInfo.valueOf(uri, originalUrl, superUrl, fluencyUrl, highUrl, bluerayUrl, fourkUrl,
                    originalUrl265, superUrl265, fluencyUrl265, highUrl265, bluerayUrl265, fourkUrl265, title);
            if (info != null) {
                info.type = SohuPlayitemBuilder.TYPE_URI;
                info.mStartPlayTime = startPosition;
            }
            return info;
        }

        @Override
        public SohuPlayitemBuilder toBuilder() {
            return new SohuPlayitemBuilder().setType(SohuPlayitemBuilder.TYPE_URI).setOriginalUrl(originalUrl)
                    .setTitle(title).setPoster(poster).setSummary(summary).setStartPosition(startPosition)
                    .setReserved(reserved);
        }

        @Override
        public String getUri() {
            return uri != null ? uri : originalUrl;
        }

        /**
         * The addresses are already known, so playing can start at once.
         */
        @Override
        public void runnableGetCurrent(BizzListener listener) throws Exception {
            if (listener != null) {
                listener.onPlayflowStart(this, 0);
            }
        }

        @Override
        public boolean runnableGetNearBy(boolean isPrev, BizzListener listener) throws Exception {
            return false;
        }

        public PlayItem runnableGetVideoAt(int direction, int videoIndex, BizzListener listener) throws Exception {
            return null;
        }

        public String getOadAdvertUrlByDefaultPolicy() throws Exception {
            return null;
        }

        protected <T> T syncRequest(RequestParam<T> param) throws Exception {
            return AppContext.getInstance().getPlayerClient().request(param);
        }
    }

    public static class PlayItemUtil {

        public static PlayItem valueOf(SohuPlayitemBuilder builder) {
            if (builder == null) {
                return null;
            }
            URIPlayItem item;
            if (builder.getType() == SohuPlayitemBuilder.TYPE_URI) {
                item = new URIPlayItem();
            } else {
                PartnerItem partner = new PartnerItem();
                partner.setAppKey(builder.getAppKey());
                partner.setUid(builder.getUid());
                partner.setAid(builder.getAid());
                partner.setFeeVideo(builder.isFeeVideo());
                partner.setSohuVip(builder.isSohuVip());
                partner.setIsDRM(builder.getIsDRM());
                item = partner;
            }
            item.vid = builder.getVid();
            item.originalUrl = builder.getOriginalUrl();
            item.title = builder.getTitle();
            item.poster = builder.getPoster();
            item.summary = builder.getSummary();
            item.startPosition = builder.getStartPosition();
            item.reserved = builder.getReserved();
            return item;
        }

        public static SohuPlayitemBuilder valueOf(PlayItem item) {
            return item == null ? null : item.toBuilder();
        }

        public static ArrayList<PlayItem> buildersToItems(List<SohuPlayitemBuilder> builders) {
            ArrayList<PlayItem> items = new ArrayList<PlayItem>();
            if (builders != null) {
                for (SohuPlayitemBuilder b : builders) {
                    items.add(valueOf(b));
                }
            }
            return items;
        }

        public static ArrayList<SohuPlayitemBuilder> itemsToBuilders(List<PlayItem> items) {
            if (items == null) {
                return null;
            }
            ArrayList<SohuPlayitemBuilder> builders = new ArrayList<SohuPlayitemBuilder>();
            for (PlayItem item : items) {
                builders.add(item.toBuilder());
            }
            return builders;
        }
    }
}
