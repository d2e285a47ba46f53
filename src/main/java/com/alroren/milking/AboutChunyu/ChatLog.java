/*
 * Holds one chat message; the chat adapter picks a row layout from type and contentType.
 */
package com.alroren.milking.AboutChunyu;

public class ChatLog {
    public int contentType = 0;
    public Long id;
    public String type;
    public String textasr;
    public String imgasr;
    public String audioUrl;
    public Integer atime;
    public Long problemId;
    public String doctorId;
    public String userHeader;

    @Override
    public String toString() {
        // Each pair starts with "&", so the result can be appended to an existing query string;
        // null fields print as "null".
        return "&textasr=" + textasr
                + "&imgasr=" + imgasr
                + "&audio_url=" + audioUrl
                + "&atime=" + atime
                + "&problem_id=" + problemId
                + "&type=" + type
                + "&doctor_id=" + doctorId
                ;
    }
}
