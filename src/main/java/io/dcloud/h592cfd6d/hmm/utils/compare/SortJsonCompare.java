/*
 * Sorts strings in natural order, except that "_AA" is placed ahead of every other string.
 */
package io.dcloud.h592cfd6d.hmm.utils.compare;

import java.util.Comparator;

public class SortJsonCompare implements Comparator<String> {
    @Override
    public int compare(String left, String right) {
        int result;
        if (left.equals("_AA")) {
            result= -1;
        }else if(right.equals("_AA")){
            result= 1;
        }else{
            result= left.compareTo(right);
        }
        return result;
    }
}
