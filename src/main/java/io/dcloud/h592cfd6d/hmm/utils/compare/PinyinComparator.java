/*
 * Orders TutorBean items by getLetters(), putting "@" before every other value and "#" after every
 * other value, and comparing all remaining values as plain strings.
 */
package io.dcloud.h592cfd6d.hmm.utils.compare;

import io.dcloud.h592cfd6d.hmm.bean.TutorBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<TutorBean> {
    @Override
    public int compare(TutorBean o1, TutorBean o2) {
        int result;
        if(o1.getLetters().equals(o2.getLetters())){
            result= 0;
        }else if(o1.getLetters().equals("@")
                || o2.getLetters().equals("#")){
            result= -1;
        }else if(o1.getLetters().equals("#")
                || o2.getLetters().equals("@")){
            result= 1;
        }else{
            result= o1.getLetters().compareTo(o2.getLetters());
        }
        return result;
    }
}
