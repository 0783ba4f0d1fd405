/*
 * Combines a list of evaluators into one evaluator, with b_2 as the any-match form and a_3 as the
 * all-match form. The list a holds the evaluators, and b caches its size. The match loops read b
 * rather than a.size(), so every change to a must be followed by d(). Otherwise the match ignores
 * new entries or reads past removed ones.
 */
package org.jsoup.select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

abstract class a_2 extends org.jsoup.select.b_2 {
    /**
     * Number of evaluators in a that the match loops and c() consider. It is refreshed only by
     * d().
     */
    int b = 0;
    final ArrayList<org.jsoup.select.b_2> a = new ArrayList<>();

    a_2() {
    }

    /**
     * Copies the collection and then recounts, so a_3 built this way checks every given evaluator.
     */
    a_2(Collection<org.jsoup.select.b_2> collection) {
        this();
        this.a.addAll(collection);
        d();
    }

    // Replaces the last counted evaluator.
    void b(org.jsoup.select.b_2 b_) {
        // Requires at least one counted evaluator; with b at 0, set(-1) throws
        // IndexOutOfBoundsException.
        this.a.set(this.b - 1, b_);
    }

    // Last counted evaluator, or null when there is none.
    org.jsoup.select.b_2 c() {
        return this.b > 0 ? this.a.get(this.b - 1) : null;
    }

    // Caches the current number of evaluators.
    void d() {
        this.b = this.a.size();
    }

    static final class b_2 extends a_2 {
        b_2(Collection<org.jsoup.select.b_2> collection) {
            if (this.b > 1) {
                this.a.add(new a_2.a_3(collection));
            } else {
                this.a.addAll(collection);
            }
            // Recount after filling a, so that a() sees the added evaluators.
            d();
        }

        b_2(org.jsoup.select.b_2... b_s) {
            this(Arrays.asList(b_s));
        }

        b_2() {
        }

        // Matches when any evaluator matches.
        @Override
        public boolean a(e60.h_2 h_, e60.h_2 h_1) {
            // Stops at the first match. With no evaluators it returns false.
            for (int i = 0; i < this.b; i++) {
                if (this.a.get(i).a(h_, h_1)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Appends one more alternative and recounts, so the next a() call includes it.
         */
        public void e(org.jsoup.select.b_2 b_) {
            this.a.add(b_);
            d();
        }

        @Override
        public String toString() {
            // Passes the whole list with a comma-space separator.
            return d60.c_2.k(this.a, ", ");
        }
    }

    static final class a_3 extends a_2 {
        a_3(Collection<org.jsoup.select.b_2> collection) {
            super(collection);
        }

        a_3(org.jsoup.select.b_2... b_s) {
            this(Arrays.asList(b_s));
        }

        // Matches only when every evaluator matches, checked from the last one.
        @Override
        public boolean a(e60.h_2 h_, e60.h_2 h_1) {
            // Stops at the first failing evaluator. With no evaluators the loop is skipped and the
            // result is true.
            for (int i = this.b - 1; i >= 0; i--) {
                if (!this.a.get(i).a(h_, h_1)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String toString() {
            // Passes the list with an empty separator.
            return d60.c_2.k(this.a, "");
        }
    }
}
