/*
 * Holds string constants in classes nested in an interface, which makes each class public and
 * static: model and parameter keys, the "fail" text that ComponentBox checks for, and relative
 * service paths that callers append to a base address from Eurekaclient.
 */
package com.iflytek.common;

public interface UtilConstants {

    class Public {

        public static final String FILEID = "fileId";

        public static final String CONTENT = "content";

        public static final String FAIL = "fail";
    }

    /**
     * 搜索相关的接口类
     */
    class SearchService {
        //微服务
        public static final String EUREKASERVICE = "/eureka/apps";
        //根据分类获取基础数据信息
        public static final String CONTENTBYSOURCECLASS = "/search/contentBySourceClass";
        //根据查询内容以及分类获取列表内容
        public static final String CONTENTS = "/search/contents";
        //根据词条和厂家获取说明书
        public static final String MEDICINEINSTRUCTIONS = "/search/medicineInstructions";
        //获取文档目录
        public static final String CATALOG = "/search/catalog/";
        //获取鉴权码
        public static final String GETOAUTHTOKEN = "/oauth/token";
    }

    /**
     * 诊断相关的接口类
     */
    class DiagnoseService{
        // 文档不一致性诊断结果
        public static final String DIFFBYCONTENT = "/diagnose/diffByContext";
    }



    /**
     * VO中字段名称
     */
    class VoFields {

        /**
         * VoFields.CONTENT and Public.CONTENT, like the two FILEID keys, hold the same text, so
         * either name reads the same entry.
         */
        public static final String CONTENT = "content";

        public static final String DOCID = "docId";

        public static final String FILEID = "fileId";

        public static final String FILENAME = "fileName";

        public static final String RESULT = "result";

        public static final String DATA = "data";

        public static final String TITLELEVEL0 = "titleLevel0";

    }
}
