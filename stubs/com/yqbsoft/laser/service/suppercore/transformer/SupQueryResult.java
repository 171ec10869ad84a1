// Stands in for the laser platform library's class of the same name, which no registry serves.
package com.yqbsoft.laser.service.suppercore.transformer;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SupQueryResult<T>
{
    private List<T> list;

    private long total;
}
