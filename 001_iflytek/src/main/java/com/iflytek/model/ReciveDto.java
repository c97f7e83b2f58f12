package com.iflytek.model;

/**
 * 诊断请求的病历内容，字段与病历检索条件相同
 */
public class ReciveDto extends ElecSearchDto {
}
