/*
 * Rewrites the output of methods marked @ResourceAccess so each image link carries the request's
 * access token and a signature code. processTx runs the method, reads access_token from the
 * current request, and passes either the whole result text or the section HTML held under a
 * ModelAndView's "content" key to processImageHandler. That method finds img tags, takes each src
 * value, has processParams append the token and a SHA-256 code, and puts the signed URL back into
 * the text.
 */
package com.iflytek.aop;

import com.google.common.hash.Hashing;
import com.iflytek.model.EBookSectionOriginDataVo;
import com.iflytek.utils.CommnUtils;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

@Aspect
@Component
@Order(value = 4)
public class ResourceAccessAspect {

    /**
     * Hashed after each signed path to form the code value, but never written into the URL itself.
     */
    private String saltValue = "SALT_PLACEHOLDER";

    private static Logger logger = LoggerFactory.getLogger(ResourceAccessAspect.class);

    /**
     * Matches img or IMG tags lazily; at each position it tries "/>" first, then "></img>", then
     * ">", so a directly following closing tag is swallowed into the match.
     */
    private static Pattern imgPattern = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
    /**
     * Group 1 is the src value up to the first quote, ">", "/>" or whitespace; on quote-stripped
     * text, src=a.png alt=x yields a.png.
     */
    private static Pattern imgSrcPattern = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|/>|\\s+)");

    @Pointcut("@annotation(com.iflytek.annotations.ResourceAccess)")
    public void annotationPointCut() {
    }

    @Before("annotationPointCut()")
    public void before(JoinPoint joinPoint) {
    }

    private Method getMethod(JoinPoint joinPoint) {
        MethodSignature sign = (MethodSignature) joinPoint.getSignature();
        return sign.getMethod();
    }

    @AfterReturning(returning = "ret", pointcut = "annotationPointCut()")
    public void doAfterReturning(Object ret) throws Throwable {
    }

    @Around("annotationPointCut()")
    public Object processTx(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        Method method = getMethod(proceedingJoinPoint);
        String methodName = method.getName();
        logger.info("Aspect process start in method, method name is [{}].", methodName);
        String finalResultMessage = "";
        // The target method runs first; outside a web request (no request attributes) its result
        // is returned unchanged.
        Object result = proceedingJoinPoint.proceed();
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            HttpServletRequest request = attributes.getRequest();
            // A missing parameter gives null, which processParams writes into URLs as the text
            // "null".
            String accessTokenValue = request.getParameter("access_token");
            if (result instanceof ModelAndView) {
                logger.info("Aspect process methon result is ModelAndView");
                ModelAndView modelAndView = processModelAndView(methodName, (ModelAndView) result, accessTokenValue);
                logger.info("Aspect process methon result is ModelAndView, process is success end");
                return modelAndView;
            } else {
                // Any other result, null included, is turned into text with String.valueOf, and
                // that string replaces the method's return value.
                finalResultMessage = processString(methodName, result, accessTokenValue);
                logger.info("Aspect process end, method name is [{}].", methodName);
                return finalResultMessage;
            }
        }
        return result;
    }

    private String processString(String methodName, Object result, String accessTokenValue) {
        String responseValue = String.valueOf(result);
        return processImageHandler(methodName, accessTokenValue, responseValue);
    }

    private ModelAndView processModelAndView(String methodName, ModelAndView modelAndView, String accessTokenValue) {
        // Only the "content" model entry is rewritten, as an EBookSectionOriginDataVo; when it is
        // absent the ModelAndView passes through untouched.
        EBookSectionOriginDataVo eBookSectionOriginDataVo = (EBookSectionOriginDataVo) modelAndView.getModelMap().get("content");
        if (eBookSectionOriginDataVo != null) {
            String sectionContentHtmlValue = eBookSectionOriginDataVo.getSectionContent();
            sectionContentHtmlValue = processImageHandler(methodName, accessTokenValue, sectionContentHtmlValue);
            eBookSectionOriginDataVo.setSectionContent(sectionContentHtmlValue);
            modelAndView.addObject("content", eBookSectionOriginDataVo);
        }
        return modelAndView;
    }

    private String processImageHandler(String methodName, String accessTokenValue, String responseValue) {
        if (responseValue != null) {
            logger.info("Aspect process in method, method name is [{}]. Request access token is []", methodName, accessTokenValue);
            Matcher imgMatcher = imgPattern.matcher(responseValue);
            while (imgMatcher.find()) {
                String imgOriginHtml = imgMatcher.group();
                // Builds a quote-free copy for src parsing: \" becomes \@ and is dropped, then
                // plain quotes are dropped, so src=\"a.png\" and src="a.png" both become
                // src=a.png; any @ already in the tag is lost too.
                String repStr = imgOriginHtml.replaceAll("\"", "@").replaceAll("\\\\@", "").replaceAll("@", "");
                Matcher imgSrcMatcher = imgSrcPattern.matcher(repStr);
                while (imgSrcMatcher.find()) {
                    String srcValue = imgSrcMatcher.group(1);
                    String finalSrc = processParams(srcValue, accessTokenValue);
                    URL imgSrcUrl = null;
                    try {
                        imgSrcUrl = new URL(finalSrc);
                    } catch (MalformedURLException ex) {
                        logger.error("--> Img label src value is invalidation， img:" + repStr, ex);
                    }
                    if (imgSrcUrl != null) {
                        // srcValue is searched for in the original tag, so it is found only when
                        // quote stripping left the src text itself unchanged.
                        String imgNewValue = imgOriginHtml.replace(srcValue, imgSrcUrl.toString());
                        imgNewValue = imgNewValue.replace("\\\\", "/");
                        // Every identical tag in the text is swapped at once; imgMatcher keeps
                        // scanning the original string, since reassigning responseValue does not
                        // affect it.
                        responseValue = responseValue.replace(imgOriginHtml, imgNewValue);
                    }
                }
            }
            responseValue = CommnUtils.getResourcePath(responseValue, accessTokenValue);
        }
        return responseValue;
    }

    /**
     * E.g. a.png with token t becomes a.png?access_token=t&code=H, where H is the 64-character
     * lowercase hex SHA-256 of a.png?access_token=t followed by saltValue; a path already holding
     * ? gets &access_token instead.
     */
    private String processParams(String resourcePath, String accessTokenValue) {
        // 已带参数的地址用&追加token
        String finalPath = String.format(resourcePath.contains("?") ? "%s&access_token=%s" : "%s?access_token=%s", resourcePath, accessTokenValue);
        String message = String.format("%s%s", finalPath, saltValue);
        String hashValue = Hashing.sha256().hashBytes(message.getBytes()).toString();
        return String.format("%s&code=%s", finalPath, hashValue);
    }
}
