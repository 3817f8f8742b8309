/*
 * Provides a dialog that lists pay items with checkboxes, shows a running total on the confirm
 * button and hands the selected items to a PayConfirmListener. PayItemAdapter owns the item list,
 * and row clicks and checkbox changes both go through toggleItem. toggleItem keeps exclusive items
 * and ordinary items from being checked together, rebinds the rows and refreshes the button.
 * getTotalPrice sums the checked, available items and swaps in fixedPrice when every ordinary item
 * is checked and available. The layout is inflated in the constructor, so setters that touch views
 * can be called right after construction.
 */
package app.elrevan.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 多选支付dialog
 */
public class MultiPayDialog extends Dialog implements View.OnClickListener {
    /**
     * A value of -1 means no fixed price; getTotalPrice and getView compare against it.
     */
    public float fixedPrice = -1;

    /**
     * When false, the confirm button shows a fixed label instead of the formatted total.
     */
    public boolean showTotal = true;
    public Drawable unlockIcon;
    public Drawable lockIcon;

    public TextView titleView;
    public TextView messageView;
    public ListView payList;
    public Button confirmButton;

    public PayItemAdapter adapter;
    public PayConfirmListener listener;
    public String confirmText;
    public String itemFormat;
    public TextView multiPayTitleView;

    public MultiPayDialog(Context context, int themeResId) {
        this(context, null, themeResId);
    }

    /**
     * initViews runs here, so every view field is set before any setter uses it; its first
     * updateConfirmButton call has no adapter yet and formats a total of 0.
     */
    public MultiPayDialog(Context context, PayConfirmListener listener, int themeResId) {
        super(context, themeResId);
        this.listener = listener;
        initViews(context);
    }

    /**
     * Returns a new list of the items that are checked and not unavailable; it is empty when no
     * items have been set.
     */
    public List<PayItem> getSelectedItems() {
        List<PayItem> res = new ArrayList<>();
        if (adapter == null) return res;

        for (PayItem item : adapter.items) {
            if (!item.unavailable && item.checked) {
                res.add(item);
            }
        }
        return res;
    }

    /**
     * Exclusive items add their price when checked but never affect allChecked, while an ordinary
     * item that is unchecked or unavailable clears allChecked. Example: three ordinary items at
     * 40, all checked, with fixedPrice 100 give 100 instead of 120; if one of them is unavailable,
     * the other two sum to 80 and that is returned. With an empty item list, allChecked stays
     * true, so a set fixedPrice is returned.
     */
    public float getTotalPrice() {
        float price = 0;
        if (adapter == null) return price;

        boolean allChecked = true;
        for (PayItem item : adapter.items) {
            if (item.exclusive) {
                if (item.checked && !item.unavailable) {
                    // Items flagged useDiscount count discountPrice rather than price.
                    price += item.useDiscount ? item.discountPrice : item.price;
                }
            } else {
                if (item.checked && !item.unavailable) {
                    price += item.useDiscount ? item.discountPrice : item.price;
                } else {
                    allChecked = false;
                }
            }
        }
        if (allChecked && fixedPrice != -1) {
            price = fixedPrice;
        }
        return price;
    }

    public final void initViews(Context context) {
        setContentView(R.layout.oms_mmc_multi_pay_layout);
        Resources res = context.getResources();
        unlockIcon = res.getDrawable(R.drawable.oms_mmc_pay_unlock);
        lockIcon = res.getDrawable(R.drawable.oms_mmc_pay_lock);

        titleView = findViewById(R.id.mmwidget_dialog_title_text);
        messageView = findViewById(R.id.mmwidget_message_text);
        payList = findViewById(R.id.mmwidget_multi_pay_list);
        confirmButton = findViewById(R.id.mmwidget_multi_pay_button);
        multiPayTitleView = findViewById(R.id.oms_mmc_multi_pay_title_er);
        confirmButton.setOnClickListener(this);
        // confirmText and itemFormat are String.format patterns that receive one float, so any
        // replacement must keep a float specifier.
        confirmText = context.getString(R.string.oms_mmc_pay_dialog_confirm);
        itemFormat = context.getString(R.string.oms_mmc_pay_dialog_item_pay);
        updateConfirmButton();
    }

    @Override
    public void setTitle(int title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setConfirmText(String text) {
        confirmText = text;
        updateConfirmButton();
    }

    /**
     * Replaces the adapter, which keeps the passed list itself as its items, so item state lives
     * in that list; the adapter also becomes the row click listener.
     */
    public void setItems(List<PayItem> items) {
        adapter = new PayItemAdapter(items, getContext());
        payList.setAdapter(adapter);
        payList.setOnItemClickListener(adapter);
        updateConfirmButton();
    }

    /**
     * The first argument becomes lockIcon, shown on items that can still be selected; the second
     * becomes unlockIcon, shown on unavailable items.
     */
    public void setIcons(Drawable lockResId, Drawable unlockResId) {
        lockIcon = lockResId;
        unlockIcon = unlockResId;
    }

    public void setMessage(SpannableString message) {
        messageView.setText(message);
    }

    public void setOnConfirmListener(PayConfirmListener listener) {
        this.listener = listener;
    }

    public void setFixedPrice(float price) {
        fixedPrice = price;
    }

    /**
     * Rebinds existing rows so their prices are reformatted with the new pattern.
     */
    public void setItemFormat(String format) {
        itemFormat = format;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setMultiPayTitle(int resId) {
        multiPayTitleView.setText(resId);
    }

    public void setMultiPayTitleVisible(boolean isVisible) {
        multiPayTitleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The listener is called only with a non-empty selection, but the dialog is dismissed on
        // every confirm click, even when nothing is selected.
        if (v.getId() == R.id.mmwidget_multi_pay_button) {
            if (listener != null && !getSelectedItems().isEmpty()) {
                listener.onConfirm(getSelectedItems());
            }
            dismiss();
        }
    }

    public final void updateConfirmButton() {
        float price = getTotalPrice();
        if (showTotal) {
            confirmButton.setText(String.format(confirmText, price));
        }else {
            confirmButton.setText(R.string.oms_mmc_pay_dialog_goto_confirm);
        }
    }

    /**
     * Plain holder whose public fields are read directly by the adapter and by the dialog's
     * totals. checked defaults to true, so items start selected unless setChecked(false) is
     * called.
     */
    public static class PayItem {
        public String title;
        public float discountPrice=-1; //针对包年价使用
        public float price;
        public boolean unavailable = false;
        public boolean checked = true;
        public boolean useDiscount = false;
        public boolean priceVisible =true;
        public Object serviceKey;

        public PayItem(String title, float price, float discountPrice, boolean unavailable, Object serviceKey) {
            this.title = title;
            this.discountPrice = discountPrice;
            this.price = price;
            this.unavailable = unavailable;
            this.serviceKey = serviceKey;
        }

        public boolean exclusive = false;

        public Object getServiceKey() {
            return serviceKey;
        }

        /**
         * This constructor leaves discountPrice at -1, so getView never shows a discount line for
         * such items.
         */
        public PayItem(String title, float price, boolean unavailable, Object serviceKey) {
            this.title = title;
            this.price = price;
            this.unavailable = unavailable;
            this.serviceKey = serviceKey;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setUseDiscount(boolean useDiscount) {
            this.useDiscount = useDiscount;
        }

        public void setExclusive(boolean exclusive) {
            this.exclusive = exclusive;
        }

        public void setPriceVisible(boolean priceVisible) {
            this.priceVisible = priceVisible;
        }
    }

    public final class PayItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public List<PayItem> items;
        public LayoutInflater infl;

        public PayItemAdapter(List<PayItem> items, Context context) {
            this.items = items;
            infl = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PayItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled through the ViewHolder tag, so both branches reset the visibility,
         * enabled state, listener and paint flags that a previous item may have set.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            View res;
            final PayItem item = getItem(i);
            if (view == null) {
                holder = new ViewHolder();
                res = infl.inflate(R.layout.oms_mmc_multi_pay_layout_item, null);
                holder.titleView = res.findViewById(R.id.mmwidget_multi_pay_title_text);
                holder.priceView = res.findViewById(R.id.mmwidget_multi_pay_money_text);
                holder.discountPriceView = res.findViewById(R.id.mmwidget_multi_pay_discount_money_text);
                holder.checkBox = res.findViewById(R.id.mmwidget_multi_pay_checkbox);
                holder.flagView = res.findViewById(R.id.mmwidget_multi_pay_flag_img);
                holder.packageView = res.findViewById(R.id.mmwidget_multi_pay_package);
                res.setTag(holder);
            } else {
                res = view;
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(item.title);
            holder.priceView.setText(String.format(itemFormat, item.price));
            if (item.exclusive) {
                holder.packageView.setVisibility(View.VISIBLE);
            } else {
                holder.packageView.setVisibility(View.GONE);
            }
            if (item.priceVisible) {
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setVisibility(View.GONE);
            }
            if (item.unavailable) {
                holder.flagView.setImageDrawable(unlockIcon);
                // The listener is removed before setChecked so that changing a recycled checkbox
                // does not call toggleItem for the item it showed before.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setVisibility(View.INVISIBLE);//check不可见，但是占空间
                holder.titleView.setEnabled(false);
                holder.priceView.setEnabled(false);
                res.setEnabled(false);
                holder.discountPriceView.setVisibility(View.GONE);
                // Resetting the paint flags clears any strike-through left by a recycled row.
                holder.priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

            } else {
                holder.flagView.setImageDrawable(lockIcon);
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(item.checked);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        toggleItem(item);
                    }
                });
                holder.checkBox.setEnabled(true);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.titleView.setEnabled(true);
                holder.priceView.setEnabled(true);
                res.setEnabled(true);
                // The discount price is shown, with the list price struck through, when the
                // current total equals fixedPrice or the item uses its discount, and only if a
                // discount price was set. setFlags here replaces all other paint flags, and the
                // early return skips the paint reset below.
                if (getTotalPrice() == fixedPrice || item.useDiscount) {
                    if (item.discountPrice != -1) {
                        holder.discountPriceView.setText(String.format(itemFormat, item.discountPrice));
                        holder.discountPriceView.setVisibility(View.VISIBLE);
                        holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        return res;
                    } else {
                        holder.discountPriceView.setVisibility(View.GONE);
                    }

                } else {
                    holder.discountPriceView.setVisibility(View.GONE);
                }
                holder.priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

            }

            return res;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            PayItem item = getItem(i);
            toggleItem(item);
        }

        /**
         * Unavailable items never change. Toggling an exclusive item first clears every ordinary
         * item, and toggling an ordinary item first clears every exclusive one; then the item's
         * own state flips. Example: with the package checked, tapping an unchecked single item
         * unchecks the package and checks the item. The rows are then rebound and the button total
         * is refreshed.
         */
        public final void toggleItem(PayItem item) {
            if (item.unavailable)
                return;

            // 如果当前选择是包年全集，那把单价全部置为false，如果非包年，那么包年取消选中
            if (item.exclusive) {
                for (PayItem item2 : items) {
                    if (!item2.exclusive) item2.setChecked(false);
                }
            } else {
                for (PayItem item2 : items) {
                    if (item2.exclusive) item2.setChecked(false);
                }
            }

            item.setChecked(!item.checked);
            notifyDataSetChanged();
            updateConfirmButton();
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView priceView;
            public TextView discountPriceView;
            public CheckBox checkBox;
            public ImageView flagView;
            public TextView packageView;

        }
    }

    /**
     * Receives the selected items when the confirm button is pressed with at least one item
     * selected.
     */
    public interface PayConfirmListener {
        void onConfirm(List<PayItem> payItems);
    }

}
