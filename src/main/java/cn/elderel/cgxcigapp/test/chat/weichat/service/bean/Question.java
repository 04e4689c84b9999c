package cn.elderel.cgxcigapp.test.chat.weichat.service.bean;

/**
 * A question a service account offers to pick from while typing (the chat's auto-fill).
 */
public class Question {
    private String question;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
