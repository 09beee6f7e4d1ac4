// Stand-in for ShareSDK's sign-in platform (the app never obtains one).
package cn.sharesdk.framework;

public abstract class Platform {
	public interface Db {
		String getToken();

		String getPlatformNname();
	}

	public abstract void setPlatformActionListener(PlatformActionListener listener);

	public abstract void SSOSetting(boolean disable);

	public abstract void showUser(String account);

	public abstract Db getDb();
}
