// Stand-in for the platform's business module: an industry as other modules see it.
package com.ai.bss.business.dto.industry;

public class IndustryDto {

    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
