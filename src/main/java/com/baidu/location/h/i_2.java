/*
 * Validates a comma-separated sentence against a two-hex-digit XOR checksum and, when it passes
 * and has enough non-empty fields, reads two decimal values from near its end. The constructor
 * stores the sentence and parses it at once, so the results are fixed at construction; do__2()
 * reports success and for_() and if__2() return the two values.
 */
package com.baidu.location.h;

import java.util.List;

class i_2
{
  private boolean int_ = false;
  private String for_ = "";
  private boolean do__2 = false;
  private double a = 0.0D;
  private double if__2 = 0.0D;
  public static String try_ = null;
  public int new_ = 0;

  public i_2(List list, String firstText, String secondText, String sentence) {
    this.for_ = sentence;
    a();
  }

  private void a() {
    int i = 0;
    if (a(this.for_)) {
      // Drops the three trailing characters that the checksum test excluded, so the hex digits do
      // not become part of a field.
      String body = this.for_.substring(0, this.for_.length() - 3);
      int j = 0;
      String[] parts;
      while (i < body.length()) {
        if (body.charAt(i) == ',') {
          j++;
        }
        i++;
      }
      // A positive limit keeps trailing empty strings, so "a,b,," has three commas and splits into
      // four parts.
      parts = body.split(",", j + 1);
      if (parts.length < 6) {
        return;
      }
      if ((!parts[2].equals("")) && (!parts[(parts.length - 3)].equals("")) && (!parts[(parts.length - 2)].equals("")) && (!parts[(parts.length - 1)].equals("")))
      {
        String firstValue = parts[(-3 + parts.length)];
        try {
          this.a = Double.valueOf(firstValue).doubleValue();
          this.if__2 = Double.valueOf(parts[(-2 + parts.length)]).doubleValue();
        } catch (Exception e) {
        }
        this.do__2 = true;
      }
    }
    this.int_ = this.do__2;
  }

  // XOR of the characters from index 1 up to the last three, compared with the two trailing hex digits
  private boolean a(String text) {
    // Texts of eight characters or fewer fail; for a ten-character text, characters 1 to 6 are
    // XORed and compared with characters 8 and 9.
    boolean valid = false;
    if ((text != null) && (text.length() > 8)) {
      int checksum = 0;
      for (int i = 1; i < -3 + text.length(); i++) {
        checksum ^= text.charAt(i);
      }
      if (String.format("%02x", checksum).equalsIgnoreCase(text.substring(text.length() - 2, text.length())))
        valid = true;
    }
    return valid;
  }

  public boolean do__2() {
    return this.int_;
  }
  public double for_() {
    return this.a; } 
  public double if__2() { return this.if__2;
  }
}
