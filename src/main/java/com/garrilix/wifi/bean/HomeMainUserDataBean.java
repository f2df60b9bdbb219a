/*
 * Aggregates the home screen's user data: gold, nickname, sign-in days and texts, marquee words, a
 * lottery entry, the app-use task list with its gold rate and limits, and flow and recharge reward
 * parameters. Values the client changes have setters: the two remaining times, gold, the flow
 * reward total, added gold and the full flag. The rest are read-only. Lists stay null when never
 * assigned, so callers must check them before iterating.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMainUserDataBean {
    /**
     * residuetime and sqhbResiduetime are separate counters, each with its own setter; updating
     * one leaves the other unchanged.
     */
    private int residuetime;
    private boolean oldUser;
    /**
     * An int here, while use_app_gold and addGold are doubles, so combining them widens the result
     * to double.
     */
    private int gold;
    private String nickname;
    private boolean signed_finish;
    private List<HomeMainSignBean> daily_gold;
    private String sign_title;
    private String sign_hot;
    private List<MarqueeViewBean> ad_word;
    private HomeLotteryTask lottery;
    /**
     * Holds HomeMainAppTaskInfo entries, keyed by mPackageName, while already_use_app_list holds
     * HomeMainAppTaskServerInfo records keyed by pkgname.
     */
    private UseAppListBean use_app_list;
    private List<HomeMainAppTaskServerInfo> already_use_app_list;
    private double use_app_gold;
    private int use_app_max_time;
    private int use_app_time;
    private boolean app_first_auth;
    private int sqhbResiduetime;
    /**
     * The flow and recharge parameters have no setters, so they keep whatever was loaded;
     * flowNetCount and flowRewardGoldCount are the totals that change.
     */
    private double flow_max_gold;
    private double flow_second;
    private double flow_kb;
    private double recharge_gold;
    private double recharge_second;
    private long flowNetCount;
    private double flowRewardGoldCount;
    private double addGold;
    /**
     * Changes only through setFull; nothing here derives it from flowRewardGoldCount and
     * flow_max_gold.
     */
    private boolean full;

    public int getResiduetime() {
        return residuetime;
    }

    public void setResiduetime(int residuetime) {
        this.residuetime = residuetime;
    }

    public boolean isOldUser() {
        return oldUser;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isSigned_finish() {
        return signed_finish;
    }

    public List<HomeMainSignBean> getDaily_gold() {
        return daily_gold;
    }

    public String getSign_title() {
        return sign_title;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public List<MarqueeViewBean> getAd_word() {
        return ad_word;
    }

    public HomeLotteryTask getLottery() {
        return lottery;
    }

    public UseAppListBean getUse_app_list() {
        return use_app_list;
    }

    public List<HomeMainAppTaskServerInfo> getAlready_use_app_list() {
        return already_use_app_list;
    }

    public double getUse_app_gold() {
        return use_app_gold;
    }

    public int getUse_app_max_time() {
        return use_app_max_time;
    }

    public int getUse_app_time() {
        return use_app_time;
    }

    public boolean isApp_first_auth() {
        return app_first_auth;
    }

    public int getSqhbResiduetime() {
        return sqhbResiduetime;
    }

    public void setSqhbResiduetime(int sqhbResiduetime) {
        this.sqhbResiduetime = sqhbResiduetime;
    }

    public double getFlow_max_gold() {
        return flow_max_gold;
    }

    public double getFlow_second() {
        return flow_second;
    }

    public double getFlow_kb() {
        return flow_kb;
    }

    public double getRecharge_gold() {
        return recharge_gold;
    }

    public double getRecharge_second() {
        return recharge_second;
    }

    public void setFlowNetCount(long flowNetCount) {
        this.flowNetCount = flowNetCount;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public void setFlowRewardGoldCount(double flowRewardGoldCount) {
        this.flowRewardGoldCount = flowRewardGoldCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public void setAddGold(double addGold) {
        this.addGold = addGold;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    /**
     * Pairs a task name with its list of HomeMainAppTaskInfo entries; both are read-only and null
     * until filled.
     */
    public static class UseAppListBean {
        private String task_name;
        private List<HomeMainAppTaskInfo> list;

        public String getTask_name() {
            return task_name;
        }

        public List<HomeMainAppTaskInfo> getList() {
            return list;
        }
    }
}
