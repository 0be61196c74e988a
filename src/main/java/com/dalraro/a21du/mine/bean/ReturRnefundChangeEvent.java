/*
 * Carries a single afs_code string, set by its only constructor.
 */
package com.dalraro.a21du.mine.bean;

public class ReturRnefundChangeEvent {

    public String afs_code;

    public ReturRnefundChangeEvent(String afs_code) {
        this.afs_code = afs_code;
    }
}
