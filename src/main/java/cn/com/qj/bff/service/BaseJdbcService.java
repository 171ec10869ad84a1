/*
 * Shared base for the JDBC services. It inserts a bean as one table row, and it runs paged selects
 * whose conditions come from the request map and whose rows map back to the bean class. queryPage
 * counts the matches first, then reads one page with the same conditions.
 */
package cn.com.qj.bff.service;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * 服务基类: 保存与分页查询
 */
public abstract class BaseJdbcService
{
    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * A 32-character lowercase hex code from a random UUID with its dashes removed.
     */
    protected static String newCode()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Each call builds a new SimpleJdbcInsert that reads the table's columns from metadata, so
     * bean properties with no column, such as lists, are not written.
     */
    protected void insert(String table, Object domain)
    {
        new SimpleJdbcInsert(jdbcTemplate).withTableName(table)
                .execute(new BeanPropertySqlParameterSource(domain));
    }

    /**
     * map 中与表列同名的键按相等筛选, xxxQstart / xxxQend 为列 xxx 的上下界; page 从 1 起, rows 默认 10
     */
    protected <T> SupQueryResult<T> queryPage(String table, Class<T> type,
            Map<String, Object> map, String orderBy)
    {
        StringBuilder where = new StringBuilder(" where 1 = 1");
        List<Object> args = new ArrayList<>();
        map.forEach((key, value) -> {
            String name = key.replaceAll("Q(start|end)$", "");
            PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(type, name);
            // Keys that are not writable simple-typed properties, such as rows, page or order, add
            // nothing. The column puts an underscore before each capital and keeps its case, so
            // gmtCreateQstart becomes gmt_Create >= ?. A null value matches no row.
            if (pd != null && pd.getWriteMethod() != null
                    && BeanUtils.isSimpleValueType(pd.getPropertyType())) {
                where.append(" and ").append(name.replaceAll("([A-Z])", "_$1"))
                        .append(key.endsWith("Qstart") ? " >= ?" : key.endsWith("Qend") ? " <= ?" : " = ?");
                args.add(value);
            }
        });
        int rows = Integer.parseInt(String.valueOf(map.getOrDefault("rows", 10)));
        int page = Integer.parseInt(String.valueOf(map.getOrDefault("page", 1)));

        SupQueryResult<T> result = new SupQueryResult<>();
        // The count runs before limit and offset join args, so it binds only the filter values.
        result.setTotal(jdbcTemplate.queryForObject("select count(*) from " + table + where,
                Long.class, args.toArray()));
        args.add(rows);
        // Offset example: page 3 with rows 1 skips 2 rows, and page 1 skips none.
        args.add((page - 1) * rows);
        result.setList(jdbcTemplate.query("select * from " + table + where + " order by "
                + orderBy + " limit ? offset ?", new BeanPropertyRowMapper<>(type), args.toArray()));
        return result;
    }
}
