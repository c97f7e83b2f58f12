/*
 * Static string helpers. One helper collapses runs of Chinese or ASCII punctuation and whitespace
 * into a chosen value. Another puts backslashes before regex metacharacters. The third rewrites
 * each ||path|| marker in a text into a signed link. Signing goes from getResourcePath to
 * processParams, which appends the access token and a SHA-256 code computed over the link plus the
 * class-level salt. The precompiled marker pattern and the salt are the only shared state.
 */
package com.iflytek.utils;

import com.google.common.hash.Hashing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommnUtils {
    private static Logger log = LoggerFactory.getLogger(CommnUtils.class);

    /**
     * Appended to the link before hashing but never placed in the returned link, so only a party
     * appending the same value can reproduce the code.
     */
    private static String saltValue = "SALT_PLACEHOLDER";

    /**
     * Lazy match: in "||a|| x ||b||" it finds "||a||" and "||b||" separately, not one span between
     * the outer markers. The '.' stops at line breaks, so a marker split across lines is left
     * unchanged.
     */
    private static Pattern pdfResourcePattern = Pattern.compile("(\\|\\|.*?\\|\\|)");

    public static String replaceCNSpecialCharacterToNone(String originalValue, String replaceToValue) {
        //中文特殊字符正则
        String specialCharacterRegEx = "[\u3000\\s·~！@#￥%……&*（）\\-——+=【】{}|、；‘’：“”，《。》、？]+";
        if (originalValue == null) {
            return originalValue;
        } else {
            Pattern p = Pattern.compile(specialCharacterRegEx);
            Matcher matcher = p.matcher(originalValue);
            /**
             * //去除中文特殊字符
             */
            while (matcher.find()) {
                String matchWord = matcher.group();
                originalValue = originalValue.replace(matchWord, replaceToValue);
            }

            return originalValue.trim();
        }
    }

    /**
     * 转义特殊字符
     *
     * @param originalValue
     * @return
     */
    public static String transferSpecialCharacter(String originalValue) {
        if (originalValue == null) {
            return originalValue;
        } else {
            // Blank but non-null input skips escaping and is only trimmed.
            if (StringUtils.isNotBlank(originalValue)) {
                String[] fbsArr = { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|", "<", ">",
                        "-" };
                // Backslash comes first in the array, so backslashes added for later characters
                // are not escaped again. Each character gets two backslash characters in front,
                // e.g. "a.b" becomes "a\\.b".
                for (String key : fbsArr) {
                    if (originalValue.contains(key)) {
                        originalValue = originalValue.replace(key, "\\\\" + key);
                    }
                }
            }
            log.info("--> 转义后的入参:" + originalValue);
            return originalValue.trim();
        }
    }

    /**
     * 将文本中以||包裹的资源路径替换为带签名的访问链接
     * @param text
     * @param accessToken
     * @return
     */
    public static String getResourcePath(String text, String accessToken) {
        Matcher pdfResourceMatcher = pdfResourcePattern.matcher(text);
        //隐藏参数置换
        while (pdfResourceMatcher.find()) {
            String pdfResourcePath = pdfResourceMatcher.group(1);
            String urlPath = pdfResourcePath.replace("||", "");
            //获取最终的文件路径
            String finalPath = processParams(urlPath, accessToken);
            // Every copy of this exact marker is replaced at once, so a later find of the same
            // marker in the original text changes nothing.
            text = text.replace(pdfResourcePath, finalPath);
        }
        return text;
    }

    /**
     * 拼接accessToken和签名code
     * @param resourcePath
     * @param accessTokenValue
     * @return
     */
    private static String processParams(String resourcePath, String accessTokenValue){
        //如需使用其他参数，在以下添加
        String finalPath = String.format("%s?access_token=%s", resourcePath, accessTokenValue);
        // The signed message is the whole link with the token, then the salt. For path /a.pdf and
        // token t, "/a.pdf?access_token=t" plus the salt is hashed, and the result is
        // "/a.pdf?access_token=t&code=" followed by the hex digest. getBytes uses the platform
        // default charset.
        String message = String.format("%s%s", finalPath, saltValue);

        //使用SHA-256计算签名
        String hashValue = Hashing.sha256().hashBytes(message.getBytes()).toString();

        //返回调用链接
        return String.format("%s&code=%s", finalPath, hashValue);
    }
}
