/*
 * Serializable holder for a list of Values entries, each pairing an id with a list of string
 * values.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse;

import java.io.Serializable;
import java.util.List;

public class Correctness implements Serializable {
    public List<Values> values;

    public class Values implements Serializable {
        public List<String> value;

        public String id;
    }
}
