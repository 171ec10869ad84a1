insert into rs_sku values ('sku1', '500g', 'Rice', 100, 9.50, 9.00, '00000000', '00000001');
insert into rs_sku values ('sku2', '1L', 'Oil', 50, 20.00, 18.00, '00000000', '00000001');
insert into um_user values ('u1', 'Buyer One', '00000000', '00000001');
insert into um_user values ('u2', 'Buyer Two', '00000000', '00000001');
