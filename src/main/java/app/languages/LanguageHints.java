/*
 * Holds a list of hinted languages and a multilingual flag. Instances come only from the nested
 * Builder, which hands its list and flag to the private constructor. Equality and hashing both use
 * those same two fields.
 */
package app.languages;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public class LanguageHints {
    private final List<String> languages;
    private final boolean multilingual;

    private LanguageHints(List<String> languages,
            boolean multilingual) {
        // A null list throws NullPointerException with this message, so getLanguages never returns
        // null.
        Preconditions.checkNotNull(languages, "Provided hinted languages can not be null");
        // The list is kept by reference, not copied.
        this.languages = languages;
        this.multilingual = multilingual;
    }

    public List<String> getLanguages() {
        return languages;
    }

    @Override
    public boolean equals(Object hints) {
        if(hints == this) {
            return true;
        }
        if((!(hints instanceof LanguageHints))) {
            return false;
        }
        LanguageHints languageHints = (LanguageHints) hints;
        // List equality compares elements in order, so [en, fr] and [fr, en] are not equal.
        return languages.equals(languageHints.getLanguages()) &&
                multilingual == languageHints.multilingual;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal hints get equal hash codes.
        return Objects.hashCode(languages, multilingual);
    }

    public static class Builder {
        private List<String> languages = new ArrayList<>();
        private boolean multilingual = false;

        public LanguageHints build() {
            // In the shown builder both fields keep their initial values, so this yields an empty
            // list with the flag false.
            return new LanguageHints(languages, multilingual);
        }
    }


}
