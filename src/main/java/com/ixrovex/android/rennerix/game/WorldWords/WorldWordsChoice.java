package com.ixrovex.android.rennerix.game.WorldWords;

/**
 * One answer of a round: a keyword's word in a language. Two choices are equal when they have the
 * same language and keyword, so a round never offers the same choice twice.
 */
public class WorldWordsChoice {
	private String keyword;
	private String language;
	private String word;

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
		// The layer picks the buttons it hides by their keyword, so the flag is not kept.
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WorldWordsChoice)) {
			return false;
		}
		WorldWordsChoice other = (WorldWordsChoice) o;
		// The word is left out, so two choices with the same keyword and language match even when
		// their words differ.
		return (language == null ? other.language == null : language.equals(other.language))
				&& (keyword == null ? other.keyword == null : keyword.equals(other.keyword));
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal choices share a hash in sets and
		// maps.
		return 31 * (language == null ? 0 : language.hashCode()) + (keyword == null ? 0 : keyword.hashCode());
	}
}
