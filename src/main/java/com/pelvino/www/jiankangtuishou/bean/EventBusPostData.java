package com.pelvino.www.jiankangtuishou.bean;

/**
 * EventBus message between screens: come names the sender, whatGo the target, and message carries
 * an optional value (e.g. the path of a removed picture).
 */
public class EventBusPostData {
    /** Never null unless set so: receivers call come.equals(...) and whatGo.equals(...). */
    public String come = "";
    public String whatGo = "";
    public String message;

    public EventBusPostData() {
    }

    public void setCome(String come) {
        this.come = come;
    }

    public void setWhatGo(String whatGo) {
        this.whatGo = whatGo;
    }
}
