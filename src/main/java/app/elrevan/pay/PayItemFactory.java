/*
 * Turns a purchased-item key into a PayItem whose name labels the item and whose onClick opens the
 * matching analysis screen. Five fixed keys map to titles from a string array and to
 * ElrevanMingPanAnalysisActivity with a numeric argument. A key of exactly four digits becomes a
 * yearly item, and a key of exactly six digits becomes a monthly item. The checks are independent
 * ifs run in order, so a later match would replace an earlier one. Each click builds its Intent
 * from the factory's stored Context.
 */
package app.elrevan.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisMonthActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisYearActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;

import app.braridor.CalendarUtil;
import app.tracking.util.CalendarUtils;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 根据购买项的key创建PayItem
 */

public class PayItemFactory {
    public Context context;

    /**
     * The Context is kept both for string lookups and for starting every activity these items
     * open.
     */
    public PayItemFactory(Context context) {
        this.context = context;
    }
    /**
     * 创建PayItem
     *
     * @param item
     */
    public PayItem createPayItem(final String item) {
        //里面存放PayItem的名字
        String[] stringArray = context.getResources().getStringArray(R.array.elrevan_plug_pay_item_title);
        //初始化，不然可能就是null
        PayItem payItem = new PayItem() {
            // This is the fallback, with an empty name and a click that does nothing; it is
            // returned when no rule matches the key.
            @Override
            public String getName() {
                return "";
            }

            @Override
            public void onClick() {
            }
        };
        // Keys are case-sensitive, and item must not be null because equals is called on it. The
        // title array is read by position (cause 0, fortune 1, health 2, master 3, marriage 4), so
        // it needs at least five entries.
        if (item.equals("fortune")) {
            final String title = stringArray[1];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    // The first argument differs per key: 4 here, 9 for cause, 12 for master, 1
                    // for marriage and 5 for health; all of them pass false.
                    Bundle args = ElrevanMingPanAnalysisActivity.buildArgs(4, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        if (item.equals("cause")) {
            final String title = stringArray[0];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.buildArgs(9, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        if (item.equals("master")) {
            final String title = stringArray[3];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.buildArgs(12, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }
        if (item.equals("marriage")) {
            final String title = stringArray[4];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.buildArgs(1, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }
        if (item.equals("health")) {
            final String title = stringArray[2];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.buildArgs(5, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }
        // String.matches must match the whole string, so "2024" passes but "20245" and "2024a" do
        // not; this check and the six-digit one never both hold.
        if (isYearFormat(item)) {
            //匹配流年4位数
            final String title = context.getString(R.string.elrevan_plug_pay_liunian_shop, item);
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {

                    // parseInt cannot fail here because the key is exactly four ASCII digits.
                    Bundle args = ElrevanAnalysisYearActivity.createYearArgs(Integer.parseInt(item));
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanAnalysisYearActivity.class);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }
        if (isMonthFormat(item)) {
            //匹配流月6位数
            String year = item.substring(0, 4);
            final String month = item.substring(4, 6);
            final String title = context.getString(R.string.elrevan_plug_liuyue_yuncheng_, year, month);
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanAnalysisMonthActivity.class);
                    // These are recomputed from item at click time, and parseInt turns "05" into 5
                    // for the lunar conversion.
                    String year = item.substring(0, 4);
                    String month = item.substring(4, 6);
                    // "202405" becomes lunarToSolar(2024, 5, 19), and that solar date is passed
                    // through shiftLunarDate(2, …).
                    Bundle bundle = ElrevanAnalysisMonthActivity.buildDateBundle(CalendarUtils.shiftLunarDate(2,
                            CalendarUtil.lunarToSolar(Integer.parseInt(year), Integer.parseInt(month), 19)));
                    intent.putExtras(bundle);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }
        return payItem;
    }

    /**
     * 判断时间是否是6位数
     */
    public static boolean isMonthFormat(String date) {
        // This method is static, unlike isYearFormat, so it can be called without a factory
        // instance.
        return date.matches("^([0-9]{6})");
    }

    /**
     * 判断时间是4位数
     */
    public final boolean isYearFormat(String date) {
        return date.matches("^([0-9]{4})");
    }

    /**
     * The contract for one shop entry: a display name, and the action run when the entry is
     * clicked.
     */
    public interface PayItem {
        String getName();

        void onClick();
    }

    /**
     * The static accessor the anonymous PayItems use to reach the factory's Context.
     */
    public static Context getContext(PayItemFactory payItemFactory) {
        return payItemFactory.context;
    }
}
