/*
 * Builds in-memory sample data for the exam screens: a list of 200 Cc40ExSubject questions that
 * cycle through three fixed templates, and a list of three SubjectStatistics entries. Both methods
 * are static and take no input. They create new objects on every call, so a caller can modify the
 * returned lists without affecting later calls. The typeid values 1, 2 and 3 in the statistics
 * entries match the typeid values set by the three question templates.
 */
package com.cn.jalnerex.test;

import com.cn.jalnerex.po.SubjectStatistics;
import com.just.exam.po.Cc40ExSubject;

import java.util.ArrayList;
import java.util.List;

public class TestExamData {
    /**
     * Returns a new ArrayList of exactly 200 subjects. The loop index modulo 3 picks the template,
     * so from index 0 the list repeats the typeid pattern 1, 2, 3.
     */
    public static List<Cc40ExSubject> getTestSubject(){
        List<Cc40ExSubject> cc40ExSubjectList=new ArrayList<Cc40ExSubject>();
        // Indices 0 to 199 give 67 subjects with remainder 0, 67 with remainder 1 and 66 with
        // remainder 2. For example, i = 198 is the last typeid 1 entry and i = 199 is the last
        // typeid 2 entry.
        for(int i=0;i<200;i++){
            if(i%3==0){
                Cc40ExSubject cc40ExSubject=new Cc40ExSubject();
                cc40ExSubject.setLevelid(0);
                cc40ExSubject.setLeveldes("简单");
                cc40ExSubject.setTypeid(1);
                cc40ExSubject.setTypedes("单选题");
                cc40ExSubject.setUsecount(1);
                cc40ExSubject.setStyletype("TextView");
                cc40ExSubject.setClassid(1);
                cc40ExSubject.setClassdes("计算机题");
                cc40ExSubject.setSubjecttext("铁路货物追踪功能将在中国铁路客户服务中心12306网站运行。客户如查询整车货物，输入货物的（）、货票号，即可查询货物的最新位置及相关信息。");
                cc40ExSubject.setAnswer1("需求单号史蒂夫史蒂夫十多个");
                cc40ExSubject.setAnswer2("手机号史蒂夫史蒂夫就是对焦方式搭");
                cc40ExSubject.setAnswer3("票号史蒂夫史蒂夫技术");
                cc40ExSubject.setAnswer4("车号史蒂夫史蒂夫进口货");
                // Of the four An flags, only An4 is 1 here. The typeid 2 template below sets two
                // flags (An1 and An4), and the typeid 3 template sets only An1.
                cc40ExSubject.setAn1(0);
                cc40ExSubject.setAn2(0);
                cc40ExSubject.setAn3(0);
                cc40ExSubject.setAn4(1);
                cc40ExSubjectList.add(cc40ExSubject);
            }else if(i%3==1){
                Cc40ExSubject cc40ExSubject=new Cc40ExSubject();
                cc40ExSubject.setLevelid(1);
                cc40ExSubject.setLeveldes("中级");
                cc40ExSubject.setTypeid(2);
                cc40ExSubject.setTypedes("多选题");
                cc40ExSubject.setUsecount(2);
                cc40ExSubject.setStyletype("TextView");
                cc40ExSubject.setClassid(1);
                cc40ExSubject.setClassdes("计算机题");
                cc40ExSubject.setSubjecttext("铁路货物追踪功能将在中国铁路客户服务中心12306网站运行。客户如查询整车货物，输入货物的（）、货票号，即可查询货物的最新位置及相关信息。");
                cc40ExSubject.setAnswer1("需求单号史蒂夫史蒂夫十多个豆腐干豆腐更好大家发的几个阶段时代科技发生口角地方是的刚发生的发生的发生");
                cc40ExSubject.setAnswer2("手机号史蒂夫史蒂夫就是对焦方式搭建开发可视电话反抗精神的货到付款觉得是圣诞快乐发货可视电话反抗精神的");
                cc40ExSubject.setAnswer3("票号史蒂夫史蒂夫技术的很快就粉红色的空间粉红色的空间发挥是东方航空技术的回复可见是电话费");
                cc40ExSubject.setAnswer4("车号史蒂夫史蒂夫进口货时代科技发货的设计开发好看电视剧数据库的很疯狂是电话费空间");
                cc40ExSubject.setAn1(1);
                cc40ExSubject.setAn2(0);
                cc40ExSubject.setAn3(0);
                cc40ExSubject.setAn4(1);
                cc40ExSubjectList.add(cc40ExSubject);
            }else{
                // This template sets no answer1 to answer4 text, so those fields keep whatever the
                // Cc40ExSubject constructor leaves in them; only the An flags are filled.
                Cc40ExSubject cc40ExSubject=new Cc40ExSubject();
                cc40ExSubject.setLevelid(1);
                cc40ExSubject.setLeveldes("中级");
                cc40ExSubject.setTypeid(3);
                cc40ExSubject.setTypedes("判断题");
                cc40ExSubject.setUsecount(2);
                cc40ExSubject.setStyletype("TextView");
                cc40ExSubject.setClassid(1);
                cc40ExSubject.setClassdes("计算机题");
                cc40ExSubject.setSubjecttext("铁路货物追踪功能将在中国铁路客户服务中心12306网站运行。客户如查询整车货物，输入货物的（）、货票号，即可查询货物的最新位置及相关信息。");
                cc40ExSubject.setAn1(1);
                cc40ExSubject.setAn2(0);
                cc40ExSubject.setAn3(0);
                cc40ExSubject.setAn4(0);
                cc40ExSubjectList.add(cc40ExSubject);
            }
        }
        return  cc40ExSubjectList;
    }
    /**
     * Returns a new list of three hard-coded entries, one for each typeid from 1 to 3, each with
     * fixed right, error and nohave counts. For example, typeid 1 totals 89 + 100 + 300 = 489.
     */
    public  static  List<SubjectStatistics> getTestStatisticsData(){
        List<SubjectStatistics> testStatisticsData=new ArrayList<SubjectStatistics>();
        SubjectStatistics subjectStatistics1=new SubjectStatistics();
        subjectStatistics1.setTypeid(1);
        subjectStatistics1.setTypedes("单选题");
        subjectStatistics1.setRight_number(89);
        subjectStatistics1.setError_number(100);
        subjectStatistics1.setNohave_number(300);
        testStatisticsData.add(subjectStatistics1);

        SubjectStatistics subjectStatistics2=new SubjectStatistics();
        subjectStatistics2.setTypeid(2);
        subjectStatistics2.setTypedes("多选题");
        subjectStatistics2.setRight_number(200);
        subjectStatistics2.setError_number(50);
        subjectStatistics2.setNohave_number(400);
        testStatisticsData.add(subjectStatistics2);
        SubjectStatistics subjectStatistics3=new SubjectStatistics();
        subjectStatistics3.setTypeid(3);
        subjectStatistics3.setTypedes("判断题");
        subjectStatistics3.setRight_number(100);
        subjectStatistics3.setError_number(10);
        subjectStatistics3.setNohave_number(500);
        testStatisticsData.add(subjectStatistics3);
        return  testStatisticsData;
    }
}
