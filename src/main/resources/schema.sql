create table eq_auction_enroll (
    auction_enroll_code varchar primary key,
    member_bcode varchar,
    member_bname varchar,
    data_state int,
    gmt_create timestamp,
    tenant_code varchar,
    channel_code varchar
);

create table eq_auction_goods (
    auction_goods_code varchar primary key,
    auction_enroll_code varchar,
    sku_code varchar,
    goods_name varchar,
    goods_spec1 varchar,
    goods_num decimal(18, 4),
    priceset_nprice decimal(18, 4),
    priceset_prefprice decimal(18, 4),
    tenant_code varchar
);

create table rs_sku (
    sku_code varchar primary key,
    sku_name varchar,
    goods_name varchar,
    goods_num decimal(18, 4),
    priceset_nprice decimal(18, 4),
    priceset_prefprice decimal(18, 4),
    tenant_code varchar,
    channel_code varchar
);

create table um_user (
    user_code varchar primary key,
    user_name varchar,
    tenant_code varchar,
    channel_code varchar
);
