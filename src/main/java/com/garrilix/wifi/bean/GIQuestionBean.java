/*
 * Holds one question: its id, the idions text, the draw counts as strings and the list of
 * GIOptionsBean choices.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class GIQuestionBean {
    private String id;
    private String idions;
    private String day_draws_num;
    private String user_draws_num;
    private List<GIOptionsBean> options;

    public String getId() {
        return id;
    }

    public String getIdions() {
        return idions;
    }

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    /**
     * Returns the list as held, null when options was never assigned, so check before iterating.
     */
    public List<GIOptionsBean> getOptions() {
        return options;
    }
}
