/*
 * Carries one cached payment order as it is read from or written to the local order table by
 * OrderDbUtils, and nests a callback type that hands back a finished order. The constructor fills
 * every field except productName and amount, which stay null and 0 until their setters run. The
 * object does no checking or conversion of its own, so what status and isReported mean comes only
 * from the SQL filters in OrderDbUtils that read them.
 */
package cn.evtelix.core.db;

public class CacheOrderInfo {
    private String orderId;
    private String productName;
    /**
     * Held as text, but OrderDbUtils writes amount into the price column instead of this field,
     * and queryAllData parses the stored text back into amount.
     */
    private String price;
    /**
     * Stays 0 on objects built by the constructor. OrderDbUtils.insertData and updateData store
     * this value as the order's price, so it has to be set before either of them is called.
     */
    private int amount;
    private String orderCacheTime;
    private int lastQueryTime;
    private int queryCount;
    /**
     * OrderDbUtils queries split on the value 2: queryAllData returns rows whose status is not 2,
     * while queryData and queryNoReportedData return only rows where it is 2.
     */
    private int status;
    /**
     * queryNoReportedData returns status-2 rows only while this is not 2. The table column is
     * written by updateData, not by insertData.
     */
    private int isReported;
    private String createTime;
    private String channelNotifyUrl;
    private String formId;
    private String aid;
    private String userId;

    /**
     * The parameter order differs from the field order, because isReported comes after createTime,
     * and neither productName nor amount is taken.
     */
    public CacheOrderInfo(String orderId, String price, String orderCacheTime, int lastQueryTime, int queryCount, int status, String createTime,int isReported,String channelNotifyUrl,String formId,String aid,String userId) {
        this.orderId = orderId;
        this.price = price;
        this.orderCacheTime = orderCacheTime;
        this.lastQueryTime = lastQueryTime;
        this.queryCount = queryCount;
        this.status = status;
        this.createTime = createTime;
        this.isReported = isReported;
        this.channelNotifyUrl = channelNotifyUrl;
        this.formId = formId;
        this.aid = aid;
        this.userId = userId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public int getIsReported() {
        return isReported;
    }

    public void setIsReported(int isReported) {
        this.isReported = isReported;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderCacheTime() {
        return orderCacheTime;
    }

    public void setOrderCacheTime(String orderCacheTime) {
        this.orderCacheTime = orderCacheTime;
    }

    public int getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(int lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChannelNotifyUrl(String channelNotifyUrl) {
        this.channelNotifyUrl = channelNotifyUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // OrderDbUtils uses this to log the orders it reads, and the output includes userId and
        // the notify URL.
        return "CacheOrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", productName='" + productName + '\'' +
                ", price='" + price + '\'' +
                ", amount=" + amount +
                ", orderCacheTime='" + orderCacheTime + '\'' +
                ", lastQueryTime=" + lastQueryTime +
                ", queryCount=" + queryCount +
                ", status=" + status +
                ", isReported=" + isReported +
                ", createTime='" + createTime + '\'' +
                ", channelNotifyUrl='" + channelNotifyUrl + '\'' +
                ", formId='" + formId + '\'' +
                ", aid='" + aid + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    /**
     * A single-method callback that hands back the whole order object, so an implementation can be
     * a lambda.
     */
    public interface CacheOrderCallback {
        public void onOrderFinish(CacheOrderInfo orderInfo);
    }
}
