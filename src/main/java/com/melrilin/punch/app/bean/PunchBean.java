/*
 * Plain holder for one punch record's start and end text, description, two award amounts, status
 * and type, with public mutable fields and no JSON key annotations.
 */
package com.melrilin.punch.app.bean;

public class PunchBean {
    public String punchDesc;

    public String punchEnd;

    public String punchStart;

    public int makeUpAward;

    public int punchAward;

    public int punchStatus;

    public int punchType;

    /**
     * Prints punchType first and the three strings last, in single quotes, an order unlike the
     * field declarations.
     */
    public String toString() {
        return "PunchBean{punchType=" + this.punchType + ", punchStatus=" + this.punchStatus + ", punchAward=" + this.punchAward + ", makeUpAward=" + this.makeUpAward + ", punchDesc='" + this.punchDesc + '\'' + ", punchStart='" + this.punchStart + '\'' + ", punchEnd='" + this.punchEnd + '\'' + '}';
    }
}
