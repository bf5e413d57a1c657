/*
 * Looks up texts by numeric id in a fixed table and returns either the Chinese or the English
 * column, chosen by a static flag that setLanguage sets.
 */
package com.lanrinex.slg3d;

/**
 * Texts the Java side shows, in the manifest's language: Chinese for a "zh" language, English
 * otherwise.
 */
public class LanguageTips
{
	private static final String[][] TIPS = {
		// id, Chinese, English
		{ "8", "确定", "OK" },
		{ "15", "退出游戏", "Exit game" },
		{ "16", "确定要退出游戏吗？", "Do you want to exit the game?" },
		{ "17", "取消", "Cancel" },
		{ "18", "没有足够的空间安装游戏资源", "There is not enough room to install the game resources" },
		{ "19", "找不到游戏资源磁盘", "The game resource disk is missing" },
		{ "20", "正在安装", "Installing" },
		{ "21", "正在安装游戏资源，请稍候…", "Installing the game resources, please wait..." },
		{ "22", "游戏资源解压失败", "The game resources could not be extracted" },
		{ "23", "程序包中的游戏资源已损坏", "The game resources in the package are damaged" },
	};

	/**
	 * Chinese until setLanguage is first called.
	 */
	private static boolean sChinese = true;

	public static void setLanguage(String language)
	{
		// The check ignores case, so "ZH_cn" gives Chinese; null, "en" or any other prefix gives
		// English.
		sChinese = language != null && language.toLowerCase().startsWith("zh");
	}

	public static String getLanguageTips(int id)
	{
		// Ids are kept as strings, so the int is converted and the table is searched linearly; an
		// id not in the table, such as 9, gives an empty string.
		String key = Integer.toString(id);
		for (String[] tip : TIPS) {
			if (tip[0].equals(key))
				return sChinese ? tip[1] : tip[2];
		}
		return "";
	}
}
