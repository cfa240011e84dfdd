// Stand-in for the one class the app uses from the Alibaba NUI SDK: DateUtil.
package com.alibaba.idst.nui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String dateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
