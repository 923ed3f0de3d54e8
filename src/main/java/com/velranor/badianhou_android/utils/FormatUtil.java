package com.velranor.badianhou_android.utils;

import android.text.TextUtils;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.core.ClientUtil;
import com.velranor.badianhou_android.model.CountryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @Description 格式校验及国家区号等工具类
 */
public class FormatUtil {

	/**
	 * 获取国家和地区的电话区号列表
	 * The order is the same on every call, since CountryActivity sends only the clicked position
	 * and the receivers look it up in a fresh list. The first entry, China "+86", is the default.
	 *
	 * @return 国家列表（国旗图片id，名称，区号）
	 */
	public static List<CountryBean> getCountryList() {
		List<CountryBean> list = new ArrayList<CountryBean>();
		list.add(new CountryBean(R.drawable.flag_cn, "中国", "+86"));
		list.add(new CountryBean(R.drawable.flag_hk, "中国香港", "+852"));
		list.add(new CountryBean(R.drawable.flag_mo, "中国澳门", "+853"));
		list.add(new CountryBean(R.drawable.flag_tw, "中国台湾", "+886"));
		list.add(new CountryBean(R.drawable.flag_us, "美国", "+1"));
		list.add(new CountryBean(R.drawable.flag_ca, "加拿大", "+1"));
		list.add(new CountryBean(R.drawable.flag_gb, "英国", "+44"));
		list.add(new CountryBean(R.drawable.flag_de, "德国", "+49"));
		list.add(new CountryBean(R.drawable.flag_jp, "日本", "+81"));
		list.add(new CountryBean(R.drawable.flag_kr, "韩国", "+82"));
		list.add(new CountryBean(R.drawable.flag_sg, "新加坡", "+65"));
		list.add(new CountryBean(R.drawable.flag_au, "澳大利亚", "+61"));
		return list;
	}

	/**
	 * 检查姓名是否全部为中文
	 *
	 * @return true when the name is non-empty and every character is a CJK ideograph
	 */
	public static boolean checkNameChese(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		return Pattern.matches("[\\u4e00-\\u9fa5]+", name);
	}

	/**
	 * 检查邮箱格式
	 */
	public static boolean isEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return Pattern.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}", email);
	}

	/**
	 * 获取应用版本号，作为请求参数 clientversion
	 *
	 * @return the same value as ClientUtil.getAppVersion
	 */
	public static String getAppVersion() {
		return ClientUtil.getAppVersion();
	}
}
