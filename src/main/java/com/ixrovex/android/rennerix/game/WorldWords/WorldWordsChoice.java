package com.ixrovex.android.rennerix.game.WorldWords;

import java.util.Objects;

/**
 * One answer of a round: a keyword's word in a language. Two choices are equal when they have the
 * same language and keyword, so a round never offers the same choice twice.
 */
public class WorldWordsChoice {
    private String keyword;
    private String language;
    private String word;
    private boolean hideFlag;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setHideFlag(boolean hideFlag) {
        this.hideFlag = hideFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WorldWordsChoice)) {
            return false;
        }
        WorldWordsChoice other = (WorldWordsChoice) o;
        return Objects.equals(language, other.language) && Objects.equals(keyword, other.keyword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, keyword);
    }
}
