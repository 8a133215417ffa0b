package com.weldemex.kuozhi.clean.module.main.news.im.biz;

import com.weldemex.kuozhi.clean.bean.Friend;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.List;

/**
 * Spells Chinese characters in pinyin (lower case, no tones), so names sort and index by letter.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The text with each Chinese character spelt, e.g. "张三" gives "zhangsan"; other characters
     * stay.
     */
    public String getSpelling(String chs) {
        StringBuilder spelling = new StringBuilder();
        for (char c : chs.toCharArray()) {
            try {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
                spelling.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                spelling.append(c);
            }
        }
        return spelling.toString();
    }

    /**
     * Each one's sort letter: the first letter of its name's spelling, upper case, or "#".
     */
    public void setSortLetters(List<Friend> friends) {
        for (Friend friend : friends) {
            String letter = getSpelling(friend.nickname).substring(0, 1).toUpperCase();
            friend.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
        }
    }
}
