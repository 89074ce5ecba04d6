/*
 * Bean tree mirroring the quiz JSON: the root holds data, data holds a list of question entries,
 * and each entry wraps a questionInfo with the question text, the answer letters and a list of
 * options. There is no parsing code here. fastjson fills the tree through the public getters and
 * setters, so the bean property names must match the JSON keys.
 */
package com.zaldevo.imooc.logic.model;

import java.util.List;

/**
 * 课程随堂测验，按 {data:{itemQuestionBeanList:[{questionInfo:{body, answer, itemList:[{index,
 * content, isAnswer}]}}]}} 用 fastjson 解析（JSON.parseObject(text, QuizModel.class)）
 */
public class QuizModel {
    /**
     * Stays null when the reply has no data object, so getData().getItemQuestionBeanList() needs a
     * null check at both levels.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Left null when the JSON has no itemQuestionBeanList key.
         */
        private List<ItemQuestionBeanListBean> itemQuestionBeanList;

        public List<ItemQuestionBeanListBean> getItemQuestionBeanList() {
            return itemQuestionBeanList;
        }

        public void setItemQuestionBeanList(List<ItemQuestionBeanListBean> itemQuestionBeanList) {
            this.itemQuestionBeanList = itemQuestionBeanList;
        }

        public static class ItemQuestionBeanListBean {
            private QuestionInfoBean questionInfo;

            public QuestionInfoBean getQuestionInfo() {
                return questionInfo;
            }

            public void setQuestionInfo(QuestionInfoBean questionInfo) {
                this.questionInfo = questionInfo;
            }

            public static class QuestionInfoBean {
                private String body;//题干
                private String answer;//正确答案，如 "A" 或 "AC"
                private List<ItemListBean> itemList;

                public String getBody() {
                    return body;
                }

                public void setBody(String body) {
                    this.body = body;
                }

                public String getAnswer() {
                    return answer;
                }

                public void setAnswer(String answer) {
                    this.answer = answer;
                }

                public List<ItemListBean> getItemList() {
                    return itemList;
                }

                public void setItemList(List<ItemListBean> itemList) {
                    this.itemList = itemList;
                }

                public static class ItemListBean {
                    private String index;//选项字母
                    private String content;
                    /**
                     * By JavaBeans naming, the getter isAnswer() names a property "answer" while
                     * setIsAnswer names "isAnswer". It is the setter's name that matches the JSON
                     * key isAnswer, so renaming it can stop the value from reaching this field.
                     */
                    private boolean isAnswer;

                    public String getIndex() {
                        return index;
                    }

                    public void setIndex(String index) {
                        this.index = index;
                    }

                    public String getContent() {
                        return content;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public boolean isAnswer() {
                        return isAnswer;
                    }

                    public void setIsAnswer(boolean isAnswer) {
                        this.isAnswer = isAnswer;
                    }
                }
            }
        }
    }
}
