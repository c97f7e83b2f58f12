/*
 * At startup, ahead of runners with higher order values, fetches the registry's application list
 * as XML from Eurekaclient, flattens each application element into a map from its leaf element
 * names to their text, and adds each map to eurekaclient.eurekaList before calling
 * eurekaclient.init. getElement walks the tree recursively, with itemMap and inApplication as
 * state shared across recursion levels.
 */
package com.iflytek.config;

import com.iflytek.service.Eurekaclient;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @deps 程序启动后执行，解析注册中心的服务列表
 */
@Component
@Order(value = 1)
public class StartupRunner implements CommandLineRunner {

    private static Logger logger = LoggerFactory.getLogger(StartupRunner.class.getName());
    private Map itemMap;
    private int inApplication = 0 ;

    @Autowired
    private Eurekaclient eurekaclient;

    @Override
    public void run(String... strings) throws Exception {
        logger.info("==========系统初始化==========");
        String eureka = eurekaclient.getEurekaLists();

        //禁止DOCTYPE声明，防止外部实体注入
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // With DOCTYPE declarations disallowed, a document containing one makes read throw, which
        // aborts run before init is called.
        Document document = reader.read(new StringReader(eureka));

        Element root = document.getRootElement();

        List<Element> sonElementList = root.elements();

        getElement(sonElementList);

        //获取列表后进行初始化处理
        eurekaclient.init();
    }

    /**
     * 请求云平台返回内容，通过遍历解析的到自己所需要的内容，以list方式存放
     * @param sonElementList
     */
    private void getElement(List<Element> sonElementList){
        for(Element sonElement : sonElementList){
            // Elements with children are descended into; entering an application element starts a
            // fresh map and turns collecting on.
            if(sonElement.elements().size() != 0){
                if( "application".equals(sonElement.getName())){
                    itemMap = new HashMap<String,String>();
                    inApplication = 1;
                }
                getElement(sonElement.elements());
            }else{
                // While collecting, each leaf at any depth inside the application is stored by
                // name, so a later leaf with the same name overwrites an earlier one.
                if(inApplication == 1) {
                    itemMap.put(sonElement.getName(), sonElement.getText());
                }
                // An actionType leaf adds the current map to eurekaList and stops collecting, so
                // leaves after it go unrecorded until the next application element starts a new
                // map.
                if("actionType".equals(sonElement.getName())){
                    inApplication = 0;
                    eurekaclient.eurekaList.add(itemMap);
                }
            }
        }
    }
    /**
     * Prints the node name, each attribute, and its text when that is not blank after trimming,
     * then recurses into every child element depth first.
     */
    public void listNodes(Element node){// 此处的Element为一个Xml节点

        System.out.println("当前节点的名称：："+node.getName());

        if("application".equals(node.getName())){


        }

        List<Attribute> list = node.attributes();// 当前节点的属性集合

        //遍历当前节点的属性节点并打印属性信息
        for(Attribute attr:list){

            System.out.println(attr.getText()+"-----"+attr.getName()+"---"+attr.getValue());
        }
        //如果当前节点内容不为空，则输出

        if(!(node.getTextTrim().equals("")))

        {
            System.out.println("文本内容：："+node.getText());

        }
        Iterator<Element> it=node.elementIterator();// 子元素的迭代器


        //遍历迭代器，递归

        while(it.hasNext())

        {
            Element e=it.next();

            listNodes(e);

        }
    }

}
