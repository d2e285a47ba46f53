/*
 * Holds one asked question and turns its status code into display text through the nested enum.
 */
package com.alroren.milking.AboutChunyu;

public class ChunYuQuestion {

    /**
     * Same text as the description of the c constant.
     */
    public static String questionStatusDefault = "已关闭";

    public int id;
    public String doctorId;
    public String clinicNo;
    public String clinicName;
    public String title;
    public String createTime;
    public long createTimeLong;
    public String status;
    public String questionImage;
    public String questionAudio;

    /**
     * Example: status "S" matches constant s case-insensitively and returns its text. Null or an
     * unknown code falls through to the defautl text "---".
     */
    public String getStatus() {
        return QuestionStatuType.getDsp(status);
    }

    // Constant names are matched against the status code, so they must stay as they are.
    enum QuestionStatuType {
        i("初始化"),
        n("新问题"),
        a("已认领"),
        s("已回复"),
        c("已关闭"),
        v("回复已查看"),
        p("系统举报"),
        d("已评价"),
        defautl("---");


        QuestionStatuType(String dsp) {
            this.dsp = dsp;
        }

        String dsp;

        /**
         * Scans values() in declaration order and returns on the first name match.
         */
        public static String getDsp(String name) {
            for (QuestionStatuType chunYuStatus : values()) {
                if (chunYuStatus.name().equalsIgnoreCase(name))
                    return chunYuStatus.dsp;
            }
            return defautl.dsp;
        }
    }
}
