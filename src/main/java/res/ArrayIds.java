package res;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

/**
 * Array resource ids.
 */
public class ArrayIds {
    public static final int product_ids = R.array.product_ids;
}
