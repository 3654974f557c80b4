package com.elrotor.oma.user;

import android.content.Context;

import static com.elrotor.oma.user.SpKey.*;

/**
 * 保存用户数据。
 */
public class UserUtils {

    /**
     * 用户是否已经登录。
     *
     * @param context
     * @return
     */
    public static boolean isLogined(Context context) {
        // A user counts as logged in exactly when a non-empty access token is stored, so clearing
        // the token logs the user out.
        return !StringUtils.isEmpty(getAccessToken(context));
    }

    /**
     * 登录成功后设置用户账号。
     *
     * @param context
     * @param userAccounts
     */
    public static void setUserAccount(Context context, String userAccounts) {
        // The account is stored under the email key, so getUserEmail returns whatever was passed
        // here.
        SpUtils.setStringData(context, KEY_USER_EMAIL, userAccounts);
    }

    /**
     * 获取用户的邮箱
     *
     * @param context
     * @return 邮箱
     */
    public static String getUserEmail(Context context) {
        return SpUtils.getStringData(context, KEY_USER_EMAIL);
    }

    /**
     * 设置用户ID
     *
     * @param context 上下文
     * @param userId  用户ID
     */
    public static void setUserId(Context context, String userId) {
        SpUtils.setStringData(context, KEY_USER_ID, userId);
    }

    /**
     * 获取用户的ID，该方法在用户登录后使用。
     *
     * @param context 上下文
     * @return 用户ID
     */
    public static String getUserId(Context context) {
        return SpUtils.getStringData(context, KEY_USER_ID);
    }

    /**
     * 设置访问令牌。
     *
     * @param context     上下文
     * @param accessToken 访问令牌
     */
    public static void setAccessToken(Context context, String accessToken) {
        SpUtils.setStringData(context, KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * 获取访问令牌。该方法只在用户登录或登录缓存后使用。
     *
     * @param context
     * @return
     */
    public static String getAccessToken(Context context) {
        return SpUtils.getStringData(context, KEY_ACCESS_TOKEN);
    }

    /**
     * 获取用户名
     *
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        return SpUtils.getStringData(context, KEY_USERNAME);
    }

    /**
     * 设置用户名字
     *
     * @param context
     * @param name
     */
    public static void setUserName(Context context, String name) {
        SpUtils.setStringData(context, KEY_USERNAME, name);
    }

    /**
     * 获取年龄
     *
     * @param context
     * @return
     */
    public static long getAge(Context context) {
        return SpUtils.getLongData(context, KEY_AGE);
    }

    /**
     * 保存年龄
     *
     * @param context
     * @param age
     */
    public static void setAge(Context context, long age) {
        SpUtils.setLongData(context, KEY_AGE, age);
    }
    /**
     * 获取性别
     *
     * @param context
     * @return
     */
    public static long getGender(Context context) {
        return SpUtils.getLongData(context, KEY_GENDER);
    }
    /**
     * 设置性别
     *
     * @param context
     * @param gender
     */
    public static void setGender(Context context, long gender) {
        SpUtils.setLongData(context, KEY_GENDER, gender);
    }
    /**
     * 获取体重
     *
     * @param context
     * @return
     */
    public static long getWeight(Context context) {
        return SpUtils.getLongData(context, KEY_WEIGHT);
    }
    /**
     * 设置体重
     *
     * @param context
     * @param weight
     */
    public static void setWeight(Context context, long weight) {
        SpUtils.setLongData(context, KEY_WEIGHT, weight);
    }
    /**
     * 获取身高
     *
     * @param context
     * @return
     */
    public static long getHeight(Context context) {
        return SpUtils.getLongData(context, KEY_HEIGHT);
    }
    /**
     * 设置身高
     *
     * @param context
     * @param height
     */
    public static void setHeight(Context context, long height) {
        SpUtils.setLongData(context, KEY_HEIGHT, height);
    }

    /**
     * 清空当前用户的所有数据
     *
     * @param context
     */
    public static void clearUserData(Context context) {
        // The token is cleared first so isLogined turns false before the profile fields are wiped.
        setAccessToken(context, null);
        setUserId(context, null);
        setUserAccount(context, null);
        setUserName(context, null);
        setPic(context, null);
        // Numeric fields are reset to 0 rather than removed. Language and the first-start flag are
        // left untouched, so they survive logout.
        setAge(context, 0);
        setHeight(context, 0);
        setWeight(context, 0);
        setGender(context, 0);
    }

    /**
     * 获取用户头像
     *
     * @param context
     * @return 头像
     */
    public static String getPic(Context context) {
        return SpUtils.getStringData(context, KEY_PIC);
    }

    /**
     * 设置用户头像
     *
     * @param context
     * @param pic
     */
    public static void setPic(Context context, String pic) {
        SpUtils.setStringData(context, KEY_PIC, pic);
    }

    /**
     * 存储当前的语言
     *
     * @param context
     * @param language
     */
    public static void setLanguage(Context context, long language) {
        SpUtils.setLongData(context, KEY_LANGUAGE, language);
    }

    /**
     * 获取当前的语言
     *
     * @param context
     * @return
     */
    public static long getLanguage(Context context) {
        return SpUtils.getLongData(context, KEY_LANGUAGE);
    }
    /**
     * 是否为第一次打开APP
     */
    public static boolean isFirstStart(Context context){
        // The stored flag is the inverse of "first start". The getter and setter must both keep
        // the inversion or the result flips.
        return !SpUtils.getBoolData(context,KEY_IS_FIRST_START);
    }
    /**
     * 为第一次打开APP
     */
    public static void setFirstStart(Context context,boolean isFirst){
        // Store the negation: passing false records that the app has already been opened.
        SpUtils.setBoolData(context, KEY_IS_FIRST_START, !isFirst);
    }
}
