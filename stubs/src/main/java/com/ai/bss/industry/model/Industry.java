// Stand-in for the platform's industry module: an industry products belong to.
package com.ai.bss.industry.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Table industry: id (assigned), name.
 */
@Entity
public class Industry {

    @Id
    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
