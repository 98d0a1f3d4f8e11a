/*
 * Resource spec operations called by TerminalProductController: two paged name searches taking a
 * PageInfo whose total the controller reads afterwards, a lookup and a delete by spec id, and an
 * unpaged name search that returns entities.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;

import java.util.List;

public interface TerminalProductService {

    public List<ResourceSpecDto> findResourceSpecAll(String specName, PageInfo page);

    public List<ResourceSpecDto> findResourceSpecBySpecIdOrName(String specName, PageInfo page);

    public ResourceSpecDto findResourceSpec(Long specId);

    public List<ResourceSpec> findResourceSpecAllNotPage(String specName);

    public ResourceSpec deleteResourceSpec(Long specId);

}
