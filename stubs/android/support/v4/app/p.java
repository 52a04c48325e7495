package android.support.v4.app;

/**
 * Stand-in: the support library's FragmentPagerAdapter under its obfuscated name: c(int) is
 * getItem, a() getCount and a(int) getPageTitle.
 */
public abstract class p extends FragmentPagerAdapter {

    public p(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return c(position);
    }

    public abstract Fragment c(int position);

    @Override
    public int getCount() {
        return a();
    }

    public abstract int a();

    @Override
    public CharSequence getPageTitle(int position) {
        return a(position);
    }

    public CharSequence a(int position) {
        return super.getPageTitle(position);
    }
}
