/*
 * Plain stand-in for the Baidu (DuoKu) ad SDK's ad description,
 * com.duoku.alone.ssp.entity.ViewEntity (vendor spelling setPostion kept).
 */
package com.duoku.alone.ssp.entity;

public class ViewEntity {

    private int type;
    private int postion;
    private int direction;
    private int seatId;

    public void setType(int type) {
        this.type = type;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public int getSeatId() {
        return seatId;
    }

    @Override
    public String toString() {
        return "type=" + type + " seat=" + seatId + " position=" + postion + " direction=" + direction;
    }
}
