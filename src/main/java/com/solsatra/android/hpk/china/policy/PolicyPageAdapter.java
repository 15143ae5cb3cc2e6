/*
 * Supplies the ViewPager2 in MainPolicyDialog with one fragment per DataManager policy item and
 * gives each fragment its position.
 */
package com.solsatra.android.hpk.china.policy;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class PolicyPageAdapter extends FragmentStateAdapter {
    public PolicyPageAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        return PolicyPageContent.newInstance(position);
    }

    @Override
    public int getItemCount() {
        // Returns the live size of DataManager's list, which is zero until the portal load has
        // added items.
        return DataManager.getInstance().getPolicyItems().size();
    }
}
