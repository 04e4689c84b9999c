package cn.elderel.cgxcigapp.test.chat.weichat.service.bean;

import java.util.List;

/**
 * A question a service account offers to pick from while typing (the chat's auto-fill).
 */
public class Question {
    private String question;
    private List<String> keywords;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
