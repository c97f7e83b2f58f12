/*
 * Holds the shared string constants: resource type names, configuration property names, query
 * kinds, and the field names and markers used to read e-book data from Elasticsearch. As interface
 * fields they are implicitly public static final.
 */
package com.iflytek.model;

/**
 * 系统常量类
 */
public interface Constants {

    /**
     * 资源类型--书籍
     */
    String BOOK = "book";

    /**
     * 资源类型--药品说明书字段
     */
    String MEDICINE = "medicine";

    /**
     * 资源类型--疾病字段
     */
    String DISEASE = "disease";

    /**
     * 资源类型--协同条目
     */
    String LABEL = "label";

    /**
     * 资源类型--指南
     */
    String GUIDE = "guide";

    /**
     * 诊疗规范
     */
    String CONTENT = "content";
    /**
     * 电子书--pdf格式
     */
    String PDF = "pdf";

    String sSubffixOfDisplay = "_display";

    String sSubffixOfRetrieve = "_retrieve";

    String sSubffixOfIndex = "_index";


    /*
    配置信息名
     */
    String FILE_NAME_FILTER_PROP = "Filename_filter";
    String DEPARTMENTS_NAME_DISPLAY_PROP = "departments_name_display";
    String NER_DISPLAY_PROP = "NER_display";
    String ALL_USERFUL_FIELD_INFO_PROP = "AllUsefulFieldInfo";

    //二次入口定位查询
    String QUERY_INFO_LIST = "infoListQuery";

    //指南二次查询
    String QUERY_GUID = "guidQuery";

    //药品二次查询
    String QUERY_MEDICNE = "medicineQuery";

    //疾病二次查询
    String QUERY_DISEASE = "diseaseQuery";

    //实操定位类型
    String YWYP_E = "YWYP-E";

    //疾病定位类型
    String JB_E = "JB-E";

    //原文结果中，SpringMEPA源数据中书和章节信息存放到FileName字段中
    String FILE_NAME_PROP = "FileName";

    //原文结果集中把SpringMEPA源数据中的书名和元数据hash编码放到，bookname和filenamedisplay中字段
    String BOOK_NAM = "bookNam";
    String FILE_NAME_DISPLAY = "fileNameDisplay";

    //原文结果集中把SpringMEPA源数据中的章节标题和内容放到，title和contentdisplay中
    String CONTENT_DISPLAY = "contentDisplay";

    //原文数据源拆分成span标签内容的ID
    String ARTICLE = "Article";
    /**
     * ResourceViewService reads these three keys from the Article object inside the contentDisplay
     * JSON.
     */
    String UNIT_CONTENT = "Unit_content";
    String BELONG_TITLESZ = "Belong_titlesz";
    String TITLE = "Title";

    //打包进入到ES后，原先xml中的url变成了占位符，现在需要根据服务需要需要替换成指定的图片服务地址，而模型的地址不需要替换
    String EBOOK_XML_IMAGE_PLACE_HOLDER = "||ebook_xml_img||";
    /**
     * The images and models entries of the resource services config map are looked up with these
     * two keys. A models value of "0" makes ResourceViewService build the image base URL from the
     * current request.
     */
    String IMAGE_SERVER_PREFIX = "images";
    String MODEL_SERVER_PREFIX = "models";
    String MODEL_CONTENT_PROP = "content";

    /**
     * Spelled like the access_token request parameter of the Feign contents call.
     */
    String ACCESS_TOKEN = "access_token";

    /**
     * Key under which FeignFallback stores its numeric status in the failure JSON.
     */
    String PARAM_CODE = "code";
}
