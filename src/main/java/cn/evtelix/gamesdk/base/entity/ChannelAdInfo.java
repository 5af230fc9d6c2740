/*
 * Carries the settings for one ad slot: a position id string plus two int codes for channel and
 * type. Instances come only from the nested ChannelAdInfoBuilder. Its setters chain, and its
 * build() copies the collected values into a fresh object. The public setters still let callers
 * change an instance after it is built.
 */
package cn.evtelix.gamesdk.base.entity;

public class ChannelAdInfo {
    private String adPositionId;
    private int adChannel;
    private int adType;

    private ChannelAdInfo() {
    }

    public int getAdChannel() {
        return adChannel;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdChannel(int adChannel) {
        this.adChannel = adChannel;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public String toString() {
        return "ChannelAdInfo{" +
                "adPositionId='" + adPositionId + '\'' +
                ", adChannel=" + adChannel +
                ", adType=" + adType +
                '}';
    }

    /**
     * Fields never set keep their defaults: a null id and 0 for both ints. Each build() call
     * returns a new object holding a snapshot of the current values, so one builder can produce
     * several independent instances.
     */
    public static class ChannelAdInfoBuilder {
        private String adPositionId;
        private int adChannel;
        private int adType;


        public ChannelAdInfoBuilder adChannel(int adChannel) {
            this.adChannel = adChannel;
            return this;
        }

        public ChannelAdInfoBuilder adPositionId(String adPositionId) {
            this.adPositionId = adPositionId;
            return this;
        }
        public ChannelAdInfoBuilder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public ChannelAdInfo build() {
            ChannelAdInfo channelAdInfo = new ChannelAdInfo();
            channelAdInfo.setAdPositionId(adPositionId);
            channelAdInfo.setAdChannel(adChannel);
            channelAdInfo.setAdType(adType);
            return channelAdInfo;
        }
    }
}
