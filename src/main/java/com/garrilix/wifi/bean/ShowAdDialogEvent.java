/*
 * Event whose show flag and dialog type are set at construction, with gold and task id added
 * afterwards through setters.
 */
package com.garrilix.wifi.bean;

public class ShowAdDialogEvent {
    /**
     * JL_DIALOG and TT_DIALOG are 1 and 2; the constructor also accepts any other int unchecked.
     */
    public static final int JL_DIALOG = 1;
    public static final int TT_DIALOG = 2;

    private boolean show;
    private int dialogType;
    private int gold;
    private String taskId;

    public ShowAdDialogEvent(boolean show, int dialogType) {
        this.show = show;
        this.dialogType = dialogType;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
